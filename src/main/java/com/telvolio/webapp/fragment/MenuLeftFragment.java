/*
 * The side menu fragment sets itself up in a fixed order. onCreateView inflates the layout and,
 * only when neither the zoom nor the move menu mode is set, applies a background from
 * main_backgroud. onActivityCreated runs initView before BaseFragment's own setup, so the header
 * click is wired and the list is filled from the JSON asset at that point. The optional
 * textNormalColor from the JSON colours the header indicator, each row's text and each row's
 * indicator. Icons appear only on rows of style 1.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.activity.ThirdpartyActivity;
import com.telvolio.webapp.adapterhelper.BaseAdapterHelper;
import com.telvolio.webapp.adapterhelper.QuickAdapter;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.modes.MenuItem2;
import com.telvolio.webapp.modes.Menus2;
import com.telvolio.webapp.utils.GsonUtils;
import com.telvolio.webapp.utils.ImageUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

/**
 * Side menu built from assets/left_menu.json. Items with a URL open ThirdpartyActivity; the header opens
 * AboutActivity.
 */
public class MenuLeftFragment extends BaseFragment {
    private ListView listView;
    /**
     * Set by casting in onAttach, so attaching to any other Activity type throws
     * ClassCastException.
     */
    private MainActivityFixup mMainActivity;
    /**
     * 侧边控制跳转对象
     */
    private LoginManage loginManage;
    private ImageView mAboutIndicator;
    /**
     * Built at most once per fragment instance; later loads reuse it, and addAll appends to
     * whatever it already holds.
     */
    protected QuickAdapter<MenuItem2> adapter;

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        RelativeLayout layout_icon = (RelativeLayout) getView().findViewById(R.id.layout_icon);
        layout_icon.setOnClickListener(this);
        mAboutIndicator = (ImageView) getView().findViewById(R.id.ivAboutIndicator);
        loadProperties();
    }

    @Override
    protected void initView(View v) {
    }

    private void loadProperties() {
        String jsonStr = Utils.readJsonFileFromAsset(getContext(), "left_menu.json");
        if (TextUtils.isEmpty(jsonStr)) {
            // A missing or empty asset throws an unchecked JsonParseException, which propagates
            // out of onActivityCreated.
            throw new JsonParseException("left json exception");
        }
        Menus2 menu = GsonUtils.jsonToBean(jsonStr, Menus2.class);
        final String textNormalColor = menu.getTextNormalColor();
        // With no textNormalColor the indicator is tinted white, as the adapter's text is.
        final int statsColor = TextUtils.isEmpty(textNormalColor) ? Color.WHITE : Color.parseColor(textNormalColor);
        // mutate gives this drawable its own state, so tinting does not recolor other users of
        // right_indicator.
        Drawable drawable = getResources().getDrawable(R.mipmap.right_indicator).mutate();
        mAboutIndicator.setImageDrawable(ImageUtils.tintDrawable(drawable, ColorStateList.valueOf(statsColor)));
        listView = (ListView) getView().findViewById(R.id.listView);

        if (adapter == null) {
            adapter = new QuickAdapter<MenuItem2>(getActivity(), R.layout.left_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, MenuItem2 item) {
                    // The text view id comes from the com.momo.zxing R class, so left_item must
                    // contain a view with that id.
                    helper.setText(com.momo.zxing.R.id.text, item.getName());
                    TextView textView = helper.getView(com.momo.zxing.R.id.text);
                    ImageView moreIndicator = helper.getView(R.id.ivMoreIndicator);
                    // With no colour set, row text is white and the row indicator keeps whatever
                    // image the layout gives it.
                    if (TextUtils.isEmpty(textNormalColor)) {
                        textView.setTextColor(Color.WHITE);
                    } else {
                        textView.setTextColor(Color.parseColor(textNormalColor));
                        // Each row bind creates a fresh mutated drawable, so rows never share one
                        // tinted instance.
                        Drawable drawable = getResources().getDrawable(R.mipmap.right_indicator).mutate();
                        moreIndicator.setImageDrawable(ImageUtils.tintDrawable(drawable, ColorStateList.valueOf(statsColor)));
                    }

                    // Only style 1 has an icon; recycled rows of other styles are cleared of theirs.
                    ImageView leftMenuIcon = helper.getView(R.id.ivLeftMenuIcon);
                    if (item.getStyle() == 1) {
                        Drawable leftDrawable;
                        // iconNormal is a mipmap name resolved through ResourcesUtil using
                        // BaseFragment's context field.
                        leftDrawable = ContextCompat.getDrawable(context, ResourcesUtil.getMipmapId(context, item.getIconNormal()));
                        leftMenuIcon.setImageDrawable(leftDrawable);
                    } else {
                        leftMenuIcon.setImageDrawable(null);
                    }
                }
            };
        }
        adapter.addAll(menu.getItems());
        // The adapter is attached after the items are added, then notified, so the list draws the
        // full set.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a URL ignore clicks; rows with one pass the item's name as the
                // title and its URL to ThirdpartyActivity.
                if (!TextUtils.isEmpty(adapter.getItem(position).getUrl())) {
                    Intent intent = new Intent(getActivity(), ThirdpartyActivity.class);
                    MenuItem2 item = adapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.TITLE_PARAM, item.getName());
                    bundle.putString(Constants.URL_PARAM, item.getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivityFixup) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_left_menu, container, false);
        boolean isZoom = getResources().getBoolean(R.bool.is_left_menu_zoom);
        boolean isMove = getResources().getBoolean(R.bool.is_left_menu_move);
        // Example: with both flags false, ["#1E1E1E", "bg"] sets a solid colour, while ["",
        // "menu_bg"] uses the mipmap menu_bg, which requires a second entry.
        if (!isZoom && !isMove) {
            String[] colorStrings = getResources().getStringArray(R.array.main_backgroud);
            if (TextUtils.isEmpty(colorStrings[0])) {
                view.setBackgroundResource(ResourcesUtil.getMipmapId(getActivity(), colorStrings[1]));
            } else {
                view.setBackgroundColor(Color.parseColor(colorStrings[0]));
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView runs before super, so it runs before BaseFragment sets context and calls
        // initTitle and initData; it relies on getView() and getContext() rather than the context
        // field.
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // BaseFragment.onClick does nothing, so only the switch below acts.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_icon:
                // The context field is set by the time a click can arrive, since
                // super.onActivityCreated has run.
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
