/*
 * Full-screen portrait gallery of the JPEG photos found in App.getStorageDir(), shown newest first
 * in a grid, with an edit mode for picking and deleting photos. onCreate builds the items list of
 * SelectionState entries, one per photo path, and hands it to a PhotoGridAdapter. onClick then
 * drives the editMode flag: entering edit mode shows the tool bar and the done and delete buttons
 * and puts the adapter into selection mode. Done, cancel and delete all return the screen to the
 * same non-edit state, and delete first removes the selected files and their items.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.a.PhotoGridAdapter;
import roll.world.living.tiny.planet.model.SelectionState;

public class GalleryActivity extends Activity implements View.OnClickListener{
    private File photoDir;
    private GridView gridView;
    TextView editLabel;
    private LinearLayout backLayout;
    LinearLayout deleteLayout;
    LinearLayout doneLayout;
    private LinearLayout editLayout;
    RelativeLayout toolBar;

    PhotoGridAdapter adapter;
    /**
     * Photo entries in grid order; each holds an absolute file path as its value and a selected
     * flag that delete reads.
     */
    ArrayList<SelectionState> items;
    /**
     * Mirrors the adapter's selection mode and the EDIT/CANCEL label; every branch that changes it
     * also updates both.
     */
    boolean editMode = false;
    int lastIndex;



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                    finish();
                    return;
            // Toggles the mode. Entering edit mode returns here; leaving it falls through into the
            // ll_done case below.
            case R.id.ll_edit:{
                editMode = !editMode;
                if(editMode){
                    doneLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(editMode);
                    adapter.notifyDataSetInvalidated();
                    toolBar.setVisibility(View.VISIBLE);
                    editLabel.setText("CANCEL");
                    return;
                }
                // Leaving edit mode is handled the same way as "done".
            }
            // Resets to the non-edit layout: tool bar GONE, done and delete INVISIBLE, adapter out
            // of selection mode, label back to EDIT.
            case R.id.ll_done:{
                editMode = false;
                doneLayout.setVisibility(View.INVISIBLE);
                deleteLayout.setVisibility(View.INVISIBLE);
                adapter.setSelectionMode(editMode);
                adapter.notifyDataSetInvalidated();
                toolBar.setVisibility(View.GONE);
                editLabel.setText("EDIT");
                return;
            }
            case R.id.ll_delete:{
                // Removing inside an index loop needs the i-- below. With items [a, b, c] and a
                // and b selected, i=0 removes a, i drops to -1 and the loop's i++ brings it back
                // to 0, so b, now at index 0, is checked rather than skipped.
                for(int i = 0; i < items.size(); i++){
                    if(items.get(i).isSelected()){
                        File removeFile = new File(items.get(i).getValue());
                        removeFile.delete();
                        // Each deleted file is passed to MainActivity.scanMediaFile before its
                        // entry leaves the list.
                        MainActivity.scanMediaFile(removeFile, MainActivity.getInstance());
                        items.remove(i);
                        i--;
                    }
                }
                // After deleting, the screen leaves edit mode exactly as the done button does.
                editMode = false;
                doneLayout.setVisibility(View.INVISIBLE);
                deleteLayout.setVisibility(View.INVISIBLE);
                adapter.setSelectionMode(editMode);
                adapter.notifyDataSetInvalidated();
                toolBar.setVisibility(View.GONE);
                editLabel.setText("EDIT");
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // One typeface loaded from the app assets is applied to the title and to every button
        // label.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/UTM Avo.ttf");
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface);

        TextView tvDone = findViewById(R.id.tv_done);
        tvDone.setTypeface(typeface);
        TextView tvDelete = findViewById(R.id.tv_delete);
        tvDelete.setTypeface(typeface);
        TextView tvBackBtn = findViewById(R.id.tv_back);
        tvBackBtn.setTypeface(typeface);
        editLabel = findViewById(R.id.tv_edit);
        editLabel.setTypeface(typeface);
        editLabel.setText("EDIT");

        backLayout = findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        deleteLayout = findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(this);
        doneLayout = findViewById(R.id.ll_done);
        doneLayout.setOnClickListener(this);
        editLayout = findViewById(R.id.ll_edit);
        editLayout.setOnClickListener(this);

        toolBar = findViewById(R.id.rl_tool_bar);
        // Starts outside edit mode. INVISIBLE keeps the layout space of the done and delete
        // buttons, while GONE removes the tool bar from the layout entirely.
        toolBar.setVisibility(View.GONE);
        doneLayout.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.INVISIBLE);


        photoDir = App.getStorageDir();
        items = new ArrayList<>();
        // If the storage path is not a directory, the grid starts empty.
        if(photoDir.isDirectory()){
            File[] list = photoDir.listFiles();
            // LASTMODIFIED_REVERSE orders the files by modification time, newest first, so the
            // most recent photo gets index 0.
            Arrays.sort(list, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for(int i = 0; i < list.length; i++){
                SelectionState state = new SelectionState();
                // The match is a case-sensitive suffix test, so "a.jpg" is listed while "a.JPG"
                // and "a.jpeg" are not.
                if(list[i].getAbsolutePath().endsWith("jpg")){
                    state.setValue(list[i].getAbsolutePath());
                    items.add(state);
                }
            }
        }

        gridView = findViewById(R.id.gridview);
        // The activity is passed both as the context and as a click listener for the adapter's
        // views.
        adapter = new PhotoGridAdapter(this, items, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new GalleryLongClickListener(this));
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
    }
}
