/*
 * BaseAdapter over a list of SelectionState entries whose values are file paths, showing each as a
 * center-cropped image loaded by Glide. A selection-mode flag decides whether each cell shows a
 * check indicator and a dimming overlay. setSelectionMode only stores the flag, so cells change on
 * their next getView pass.
 */
package roll.world.living.tiny.planet.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.model.SelectionState;

public class PhotoGridAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<SelectionState> items;
    /**
     * The field is static but each constructor assigns it, so all instances share the inflater
     * from the most recently built adapter.
     */
    private static LayoutInflater inflater = null;
    private boolean selectionMode = false;
    private Context context;

    /**
     * The raw ArrayList is stored unchecked; each element must be a SelectionState, or getView
     * throws a ClassCastException when it reads that element.
     */
    public PhotoGridAdapter(Activity activity, ArrayList items, Context context) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectionMode(boolean bool) {
        this.selectionMode = bool;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        final SelectionState item = this.items.get(position);

        PhotoHolder holder = null;

        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.gridview_item, null);
            holder = new PhotoHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (PhotoHolder) rowView.getTag();
        }

        // The item's value is turned into a file Uri for Glide; dontAnimate skips the fade when a
        // recycled cell receives a new image.
        RequestBuilder<Drawable> request = Glide.with(this.context).load(Uri.fromFile(new File(item.getValue())));
        request.centerCrop();
        request.dontAnimate();
        request.thumbnail(1.0f);
        request.into(holder.imageView);
        // Three outcomes: with selection mode off, the check and overlay are hidden; on and
        // selected, the check icon shows without overlay; on and unselected, the icon is cleared
        // with resource 0 and the overlay shown, returning early so it is not hidden below.
        if (selectionMode == true) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (item.isSelected() == true) {
                holder.checkBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.checkBox.setImageResource(0);
                holder.overlay.setVisibility(View.VISIBLE);
                return rowView;
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.overlay.setVisibility(View.GONE);
        return rowView;
    }

    static class PhotoHolder {
        ImageView imageView;
        ImageView checkBox;
        View overlay;

        public PhotoHolder(View rowView) {
            imageView = rowView.findViewById(R.id.image_in);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkBox = rowView.findViewById(R.id.cb);
            overlay = rowView.findViewById(R.id.overlay);
        }
    }
}
