/*
 * Shows the available color schemes in a grid on a screen with no title bar. onCreate loads the
 * scheme list from ColorSchemeStore and the ColorSchemeManager singleton before it builds the grid
 * adapter and wires up item clicks, the back button and the skinned background. onSkinChanged
 * later re-applies skinned backgrounds to the main area, top bar and back button.
 */
package com.tormelin.setting.color;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ColorSchemeManager;
import com.tormelin.setting.ColorSchemeStore;
import com.tormelin.util.skin.SkinUtils;

import java.util.List;

public class ColorSchemeDownloadActivity extends BaseActivity
{
    List<ColorScheme> schemes = null;
    private ColorSchemeManager schemeManager = null;
    /**
     * The listener and handler are created during field initialization, so they already hold this
     * activity before onCreate runs.
     */
    AdapterView.OnItemClickListener itemClickListener = new SchemeItemClickListener(
            this);
    Handler handler = new SchemeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, because Android rejects window features that are
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        schemeManager = ColorSchemeManager.getInstance();
        schemes = ColorSchemeStore.getInstance(this).getSchemes();
        setContentView(2130903065);
        GridView grid = (GridView) findViewById(R.id.Grid);
        findViewById(R.id.Main).setBackgroundColor(
                SkinUtils.getColor("list_background"));
        
        grid.setAdapter(new SchemeGridAdapter(this));
        grid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        grid.setOnItemClickListener(itemClickListener);
        // Text2 and Hint are made invisible rather than gone, so they still take up their space in
        // the layout.
        findViewById(R.id.Text2).setVisibility(View.INVISIBLE);
        findViewById(R.id.Hint).setVisibility(View.INVISIBLE);
        findViewById(R.id.Back).setOnClickListener(
                new BackClickListener(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSkinChanged(boolean firstTime)
    {
        // The backgrounds are set first, and then the base class handles the skin change.
        SkinUtils.setBackground(findViewById(R.id.Main),
                "list_background");
        SkinUtils.setBackground(findViewById(R.id.TopBar),
                "default_title");
        SkinUtils.setBackground(findViewById(R.id.Back),
                "default_button_back_selector");
        super.onSkinChanged(firstTime);
    }
}
