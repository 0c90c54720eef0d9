// Stand-in for the support library's NavigationView: the header layout above one clickable row
// per menu item; a row follows its item's visibility and reports clicks to the listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuPresenter;
import com.bririlia.autentico.R;

import java.lang.reflect.Proxy;

public class NavigationView extends LinearLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final MenuBuilder menu;
    private final View header;
    private final MenuPresenter presenter;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        header = LayoutInflater.from(context).inflate(values.getResourceId(R.styleable.NavigationView_headerLayout, 0), this, false);
        addView(header);
        menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(values.getResourceId(R.styleable.NavigationView_menu, 0), menu);
        values.recycle();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Rows show only the title, with no icon, group divider or checked state, unlike the
            // library's list.
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener's result is dropped here; in the library, true marks the
                        // item checked.
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
            addView(row);
        }
        // The menu tells its presenters of every change, a visibility change included. It holds
        // them only weakly, so this view keeps its own.
        presenter = (MenuPresenter) Proxy.newProxyInstance(MenuPresenter.class.getClassLoader(),
                new Class<?>[] {MenuPresenter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateMenuView")) {
                        updateRows();
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                });
        menu.addMenuPresenter(presenter);
    }

    private void updateRows() {
        for (int i = 0; i < menu.size(); i++) {
            getChildAt(i + 1).setVisibility(menu.getItem(i).isVisible() ? VISIBLE : GONE);
        }
    }

    public Menu getMenu() {
        return menu;
    }

    /** The header, the only one, at index 0. */
    public View getHeaderView(int index) {
        // The index is ignored; the library looks the header up by index among several.
        return header;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemTextColor(ColorStateList colors) {
        for (int i = 1; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(colors);
        }
    }
}
