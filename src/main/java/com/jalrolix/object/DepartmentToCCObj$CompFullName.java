package com.jalrolix.object;

import java.util.Comparator;

public class DepartmentToCCObj$CompFullName implements Comparator
{
    // orders by description when both have one, otherwise by name
    public int compareDepartments(DepartmentToCCObj ut1, DepartmentToCCObj ut2)
    {
    	// Stays 0 when either name is null, so such pairs compare equal unless both have a
    	// description.
    	int resultName =0;
    	if(ut1.getName()!=null && ut2.getName()!=null){
    		resultName = ut1.getName().compareTo(ut2.getName());
    	}
    	if(ut1.getDescription()!=null && ut2.getDescription()!=null)
    		return ut1.getDescription().compareTo(ut2.getDescription());
    	else
    		return resultName;
    }
	@Override
	public int compare(Object o1, Object o2) {
		return compareDepartments((DepartmentToCCObj)o1, (DepartmentToCCObj)o2);
	} 
}
