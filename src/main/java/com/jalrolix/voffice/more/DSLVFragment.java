/*
 * Hosts a screen with a reorderable tab list. onCreate inflates the layout, wires the back and OK
 * buttons, builds a DragSortController through the overridable createDragController and attaches
 * it and dropListener to the DragSortListView. The tuning fields are read only inside
 * createDragController, so a subclass must set them before onCreate reaches that call. Subclasses
 * add behaviour through onOkClicked and through onSetupComplete, which runs last in onCreate. They
 * must also assign adapter, which this class reads on every reorder but never sets.
 */
package com.jalrolix.voffice.more;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.q;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TabObject;
import com.jalrolix.voffice.utils.Utils;

public class DSLVFragment extends Activity {

    public TabAdapter adapter;
    public ImageView okButton;

    private DragSortController dragController;

    public int dragInitMode = 2;
    public boolean removeEnabled = false;
    public int removeMode =  1;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
    public DragSortListView tabList;
    public ImageView backButton;

    // Hook for subclasses, called at the end of onCreate.
    public void onSetupComplete() {
    }

    // Hook for subclasses, called when the OK button is clicked.
    public void onOkClicked(){

    }

    /**
     * Passes the current field values, together with the row view ids drag_handle and
     * click_remove, into a new controller bound to dslv. onCreate calls this only once, so
     * changing the fields afterwards never reaches the controller.
     */
    public DragSortController createDragController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.c(R.id.drag_handle);
        controller.e(R.id.click_remove);
        controller.b(removeEnabled);
        controller.a(sortEnabled);
        controller.a(dragInitMode);
        controller.b(removeMode);
        return controller;
    }

    protected int getItemLayoutId() {
        return R.layout.list_item_tab;
    }

    public DragSortController getDragController() {
        return dragController;
    }


    /**
     * Moves the tab at position from to position to by removing it and then reinserting it. For
     * example, tabs [A,B,C] with from 0 and to 2 become [B,C] and then [B,C,A], provided insert
     * places the item at that index. When both positions are equal nothing changes.
     */
    private q dropListener = new q() {
        @Override
        public void a(int from, int to) {
            if (from != to) {
                TabObject item = adapter.getTab(from);
                adapter.remove(item);
                adapter.insert(item, to);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the exit animation; it follows super.onBackPressed, which finishes the activity,
        // because the transition applies to that finish.
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the language when a configuration change is handled without recreating the
        // activity.
        Utils.applyLanguage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after the language has been
        // applied.
        Utils.applyLanguage(this);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.dslv_fragment_main);

        tabList = (DragSortListView) findViewById(R.id.dslv_tab);
        backButton = (ImageView) findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        okButton = (ImageView) findViewById(R.id.imv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });
        okButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the OK click handler doesn't fire as
                // well.
                Utils.showToastAbove(DSLVFragment.this, getResources().getString(R.string.description_button_save_menu), v);
                return true;
            }
        });
        // The OK button starts dimmed and disabled, and nothing in this class turns it back on.
        okButton.setAlpha(155);
        okButton.setEnabled(false);
        // The order matters: the controller must exist before it is attached to tabList as its
        // controller and touch listener, and onSetupComplete runs only after the list is fully
        // wired.
        dragController = createDragController(tabList);
        tabList.a(dragController);
        tabList.setOnTouchListener(dragController);
        tabList.b(dragEnabled);
        tabList.a(dropListener);
        onSetupComplete();
    }
}
