package robust.dev.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import tunix.mzk.R;

/**
 * Holder of a row_song row: the title, the duration line and the menu button that anchors the
 * row's popup menu.
 */
public class SongViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView desc;
    public View menu;

    /**
     * The three views are looked up once here, so binding a recycled row needs no further lookups.
     */
    public SongViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        desc = (TextView) itemView.findViewById(R.id.desc);
        menu = itemView.findViewById(R.id.menu);
    }
}
