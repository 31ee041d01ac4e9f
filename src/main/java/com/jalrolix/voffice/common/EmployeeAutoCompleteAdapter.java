/*
 * Backs an auto-complete field with EmployeeObj entries matched by email prefix. The constructor
 * keeps the given list, which ArrayAdapter uses as its own contents, plus a shallow copy that
 * stays untouched as the source for filtering. performFiltering keeps entries whose email starts
 * with the typed text, ignoring case. publishResults then clears the adapter and adds the matches,
 * rewriting the shared list that getView reads. A chosen suggestion is turned back into its email.
 */
package com.jalrolix.voffice.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj;

import java.util.ArrayList;
import java.util.Iterator;

public class EmployeeAutoCompleteAdapter  extends ArrayAdapter {
    private final String tag= "CustomerAdapter";
    private ArrayList objects;
    ArrayList originalObjects;
    ArrayList filteredObjects;
    private int resourceId;

    @Override
    public Filter getFilter(){
        return filter;
    }

    Filter filter  = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // A null prefix returns results with no values, which publishResults ignores, so the
            // current list stays as it is.
            if(prefix!=null){
                ArrayList<EmployeeObj> filteredObjects = new ArrayList<EmployeeObj>();
                Iterator<EmployeeObj> iterator = originalObjects.iterator();
                while(iterator.hasNext()){
                    EmployeeObj item = iterator.next();
                    // Both sides are lower-cased, so typing "AD" matches an email starting with
                    // "ad".
                    if(item.getEmail().toLowerCase().startsWith(prefix.toString().toLowerCase()))
                        filteredObjects.add(item);
                }
                results.values = filteredObjects;
                results.count = filteredObjects.size();
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            ArrayList<EmployeeObj> owners = (ArrayList<EmployeeObj>)filterResults.values;
            // With no match the list is emptied, so earlier suggestions are no longer shown.
            if(filterResults !=null && filterResults.values != null){
                clear();
                for(EmployeeObj item: owners){
                    add(item);
                }
                notifyDataSetChanged();
            }
        }

        public String toDisplayString(Object value) {
            Object item = value;
            return ((EmployeeObj) item).getEmail();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return toDisplayString(resultValue);
        }
    };

    public EmployeeAutoCompleteAdapter(Context context, int resourceId, ArrayList objects){
        super(context,resourceId, objects);
        this.objects = objects;
        // Needed because clear and add in publishResults change objects itself; without the copy,
        // each filter would only search the earlier matches.
        originalObjects = (ArrayList)objects.clone();
        filteredObjects = new ArrayList();
        this.resourceId =resourceId;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        View view= convertView;
        if(view==null){
            LayoutInflater vi =(LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view= vi.inflate(resourceId,null);
        }

        // objects holds the current matches, so position indexes the filtered list.
        EmployeeObj item = (EmployeeObj)objects.get(position);
        if(item!=null){
            TextView customerLabel = (TextView)view.findViewById(R.id.customerNameLabel);
            if(customerLabel != null){
                customerLabel.setText(item.getEmail());
            }
        }
        return view;
    }
}
