/*
 * ArrayAdapter that shows MediaItem images as square cells whose edge length the caller supplies,
 * loading each item's file path with Glide. Cells are recycled through a holder kept in the view
 * tag, and the count, item and id overrides only defer to ArrayAdapter.
 */
package roll.world.living.tiny.planet.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.model.MediaItem;

public class PhonePhotoAdapter extends ArrayAdapter<MediaItem> {
    private LayoutInflater inflater;
    private  Context context;
    private int layoutRes;
    /**
     * Edge length of each square cell, used both for the ImageView's layout params and as Glide's
     * decode size.
     */
    private int imageSize;

    public PhonePhotoAdapter(Context context, int resource, List<MediaItem> list,int size) {
        super(context, resource, list);
        this.context=context;
        inflater = LayoutInflater.from(context);
        layoutRes = resource;
        imageSize=size;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public MediaItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhonePhotoHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new PhonePhotoHolder();
            holder.imageView = convertView.findViewById(R.id.ivPhonePhoto);
            // Both layout dimensions are set once, when the cell is inflated, and recycled cells
            // keep that square size.
            holder.imageView.getLayoutParams().height=imageSize;
            holder.imageView.getLayoutParams().width=imageSize;
            convertView.setTag(holder);
        } else {
            holder = (PhonePhotoHolder) convertView.getTag();
        }

        final MediaItem item = getItem(position);

        if (item!=null) {
            RequestBuilder<Drawable> request = Glide.with(context).load("file://" + item.getPath());
            request.centerCrop();
            request.override(imageSize, imageSize);
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
            request.into(holder.imageView);
        }

        return convertView;
    }

    private class PhonePhotoHolder {
        public ImageView imageView;
    }
}
