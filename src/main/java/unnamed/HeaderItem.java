/*
 * Mutable data for one settings row, made through create and filled by the header loader and
 * HeaderAdapter. switchRes holds a drawable id, or -1 for no image, and intent the screen the row
 * may open. setTitle returns the item so calls can be chained.
 */
package unnamed;

import android.content.Intent;

public class HeaderItem {   
    private HeaderItem() {}
    public static HeaderItem create() {
        return new HeaderItem();
    }
    
    private int id;
    private boolean enabled = true;
    private int state = -1;
    private int titleRes;
    private String title;
    public int switchRes;
    private int type;
    public Intent intent;
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public HeaderItem setTitle(String title) {
        this.title = title;
        return this;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }
    
    public int getSwitchRes() {
        return switchRes;
    }
    
    public void setSwitchRes(int res) {
        this.switchRes = res;
    }
    
    public void setType(int type) {
        this.type = type;
    }
}
