/*
 * Base fragment for settings screens that list headers read from an XML resource. onCreate builds
 * the header list and its HeaderAdapter, then calls the subclass's initHeaders. onCreateView
 * inflates the list into the body, and onViewCreated reloads the headers if the list is empty and
 * attaches the adapter. onDestroyView empties the list, so headers last only as long as one view.
 * Subclasses that change HeaderItems call notifyHeadersChanged to redraw the rows.
 */
package unnamed;

import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.blc.util.xml.XmlUtils;
import com.zhongying.yuyinfanyi.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseSettingsFragment extends BaseFragment {
    /**
     * Assigned once in onCreate and handed to the HeaderAdapter; later it is cleared and refilled,
     * never replaced.
     */
    private List<HeaderItem> headers;
    private HeaderAdapter adapter;
    private ListView listView;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SettingFragment", "onCreate");
        headers = new ArrayList<HeaderItem>();
        adapter = new HeaderAdapter(getActivity(), headers);
        initHeaders();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Log.d("SettingFragment", "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list comes from the body layout added through addBodyView, while the fragment
        // returns the base class's view.
        listView = (ListView)addBodyView(R.layout.setting_base)
                .findViewById(R.id.setting_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that touch getListView in onViewCreated must call super first. A view made
        // again after onDestroyView cleared the headers loads them again.
        if (headers.isEmpty()) {
            initHeaders();
        }
        listView.setAdapter(adapter);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d("SettingFragment", "onResume");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.d("SettingFragment", "onPause");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Log.d("SettingFragment", "onStop");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("SettingFragment", "onDestroyView");
        if(listView != null) {
            // removeAllViewsInLayout drops the row views without asking for another layout pass,
            // since the view is being torn down.
            listView.removeAllViewsInLayout();
        }
        if(headers != null) {
            // Clearing here is what makes onViewCreated load the headers again when a new view is
            // made.
            headers.clear();
        }
    }
    
    public ListView getListView() {
        
        return listView;
    }
    
    public List<HeaderItem> getHeaders() {
        return headers;
    }
    
    protected void notifyHeadersChanged() {
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Parse the given XML file as a header description, adding
     * each parsed header to the header list.
     * @param resid The XML resource to load and parse.
     */
    protected void loadHeaders(int resid) {
        
        // Reads a preference-headers document and appends one HeaderItem per header element. Each
        // item takes an id, title, image resource and target Intent from that element's
        // attributes.
        XmlResourceParser parser = null;
        try {
            parser = getResources().getXml(resid);
            AttributeSet attrs = Xml.asAttributeSet(parser);

            int type;
            // If the document has no element, the parser stops at END_DOCUMENT, getName returns
            // null and the tag check below throws.
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                    && type != XmlPullParser.START_TAG) {
                // Parse next until start tag is found
            }

            String nodeName = parser.getName();
            if (!"preference-headers".equals(nodeName)) {
                throw new RuntimeException(
                        "XML document must start with <preference-headers> tag; found"
                        + nodeName + " at " + parser.getPositionDescription());
            }

            // The loop stops only at the END_TAG at the root's depth, so closing tags of nested
            // elements do not end it; END_TAG and TEXT events are passed over.
            final int outerDepth = parser.getDepth();
            while (((type=parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }

                nodeName = parser.getName();
                if ("header".equals(nodeName)) {
                    HeaderItem header = HeaderItem.create();
                    // attribute indices: 0 id, 1 title, 4 switch drawable, 5 target activity class
                    TypedArray sa = getResources().obtainAttributes(attrs, R.styleable.PreferenceHeader);
                    // An id of -1 means the header gave no id.
                    header.setId(sa.getResourceId(R.styleable.PreferenceHeader_android_id, -1));
                    
                    TypedValue tv = sa.peekValue(R.styleable.PreferenceHeader_android_title);
                    // Only string titles are taken. The text is stored, and when it came from a
                    // string resource its resource id is kept too.
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        if (tv.resourceId != 0) {
                            header.setTitleRes(tv.resourceId);
                        }
                        header.setTitle(tv.string.toString());
                    }
                    
                    tv = sa.peekValue(R.styleable.PreferenceHeader_android_logo);
                    // A logo given as a resource file reads as a string value and yields its
                    // drawable id. Anything else, or no logo, gives -1, which HeaderAdapter treats
                    // as hiding the image.
                    if(tv != null && tv.type == TypedValue.TYPE_STRING) {
                        header.switchRes = sa.getResourceId(R.styleable.PreferenceHeader_android_logo, 0);
                    } else {
                        header.switchRes = -1;
                    }
                    
                    tv = sa.peekValue(R.styleable.PreferenceHeader_android_fragment);
                    // The value is taken as a fully qualified class name. An unknown name is only
                    // printed and leaves the header's intent null.
                    if(tv != null && tv.type == TypedValue.TYPE_STRING) {
                        String className = tv.string.toString();
                        Intent intent = new Intent();
                        try {
                            intent.setClass(getActivity(), Class.forName(className));
                            // With CLEAR_TOP and SINGLE_TOP together, an existing instance of the
                            // target in the task is brought forward instead of stacking another.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            header.intent = intent;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // Recycling must come after the last read from the TypedArray.
                    sa.recycle();
                    headers.add(header);
                } else {
                    // Elements other than header are skipped together with all their children.
                    XmlUtils.skipCurrentTag(parser);
                }
            }


        } catch (XmlPullParserException e) {
            // Parse and read errors are rethrown unchecked; the finally block closes the parser in
            // every case.
            throw new RuntimeException("Error parsing headers", e);
        } catch (IOException e) {
            throw new RuntimeException("Error parsing headers", e);
        } finally {
            if (parser != null) parser.close();
        }
    }
    
    /**
     * Must fill the header list. It runs from onCreate and again from onViewCreated whenever the
     * list is empty, and loadHeaders appends, so it expects an empty list.
     */
    protected abstract void initHeaders();
}
