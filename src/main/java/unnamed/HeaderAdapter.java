/*
 * List adapter that draws settings headers as three row kinds: a category title, a speed-bar row,
 * and an item with a title and an optional right-side image. getView inflates the layout for the
 * position's view type, records that type on the HeaderItem and binds the data. Category and bar
 * rows go into a set that isEnabled checks, so those rows cannot be selected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhongying.yuyinfanyi.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HeaderAdapter extends BaseListAdapter<HeaderItem>{
    /**
     * Filled during getView, so a row counts as disabled only after it has been drawn once;
     * positions are never removed.
     */
    private Set<Integer> nonSelectablePositions = new HashSet<Integer>();
    private Context context;

    public HeaderAdapter(Context context, List<HeaderItem> objects) {
        super(objects);
        this.context = context;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // The size test only skips the lookup when the set is empty; any other position falls back
        // to the base class.
        if(nonSelectablePositions.size() > 0 && nonSelectablePositions.contains(position))
            return false;
        return super.isEnabled(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder = null;
        HeaderItem header = getItem(position);
        
        if(convertView == null) {
            switch(getItemViewType(position)) {
            case 0:
                // Inflating with a null parent drops the layout params of the layout's root.
                v = LayoutInflater.from(context).inflate(R.layout.setting_categroy, null);
                break;
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.setting_seekbar_item, null);
                break;
            case 2:
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.setting_list_item, null);
                holder.titleView = (TextView)v.findViewById(R.id.item_text);
                holder.switchView = (ImageView)v.findViewById(R.id.right_image);
                v.setTag(holder);
                break;
            default:
                break;
            }
            // The type is written back only when a new view is inflated, not when a recycled view
            // is reused.
            getItem(position).setType(getItemViewType(position));
            convertView = v;
        } else {
            switch(getItemViewType(position)) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // Only item rows carry a ViewHolder tag; category rows look up their title view
                // each time.
                holder = (ViewHolder)convertView.getTag();
                break;
            }
        }
        
        switch(getItemViewType(position)) {
        case 0:
            {
                TextView title = (TextView)convertView.findViewById(R.id.categroy_title_id);
                title.setText(header.getTitle());
                nonSelectablePositions.add(position);
            }
            break;
        case 1:
            nonSelectablePositions.add(position);
            break;
        case 2:
            bindTitle(holder.titleView, header);
            bindSwitch(holder.switchView, header, position);
            break;
        default:
            break;
        }
        
        return convertView;
    }
    
    private void bindSwitch(ImageView switchView, HeaderItem header, int position) {
        if(header != null) {
            // -1 hides the image; any other value, including 0, is set as the background resource.
            if(header.getSwitchRes() != -1) {
                switchView.setVisibility(View.VISIBLE);
                switchView.setBackgroundResource(header.switchRes);
            } else {
                switchView.setVisibility(View.GONE);
            }
        }
    }
    
    private void bindTitle(TextView title, HeaderItem header) {
        title.setText(header.getTitle().toString());
    }
    
    static class ViewHolder {
        TextView titleView;
        ImageView switchView;

        private ViewHolder() {}
    }
}
