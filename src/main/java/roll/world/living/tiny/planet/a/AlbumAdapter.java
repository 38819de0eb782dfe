/*
 * ArrayAdapter that shows each Album as a row with its name and count, recycling row views through
 * a holder kept in each view's tag; the count, item and id overrides only defer to ArrayAdapter.
 */
package roll.world.living.tiny.planet.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.model.Album;

public class AlbumAdapter extends ArrayAdapter<Album> {
    private LayoutInflater inflater;
    private int layoutRes;

    public AlbumAdapter(Context context, int resource, List<Album> list) {
        super(context, resource, list);
        inflater = LayoutInflater.from(context);
        layoutRes = resource;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Album getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder holder;
        // A row is inflated only when no recycled view is passed in; its two TextViews are looked
        // up once and cached in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new AlbumHolder();
            holder.albumName = convertView.findViewById(R.id.tvAlbumName);
            holder.albumCount = convertView.findViewById(R.id.tvAlbumCount);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }

        Album album = getItem(position);
        holder.albumName.setText(album.getName());
        // The count is an int, so it goes through String.valueOf; passing the int straight to
        // setText would make TextView treat it as a string resource id.
        holder.albumCount.setText(String.valueOf(album.getCount()));
        return convertView;
    }

    private class AlbumHolder {
        public TextView albumName;
        public TextView albumCount;
    }
}
