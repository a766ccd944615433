package com.pelrino.protag.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ViewManager;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.observables_and_observers.ViewManagerObserver;
import com.pelrino.protag.ui.actionbar.HelpActivity;
import com.pelrino.protag.ui.actionbar.MyValuablesActivity;
import com.pelrino.protag.ui.map.util.GoogleProtagMapFragment;
import com.pelrino.protag.ui.protaglist.ProtagListAdapter;
import com.pelrino.protag.ui.settings.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's main screen: a menu (belongings, crowd, my valuables, settings, help) over either
 * the classic list of the user's tags or the map of tags. The crowd view is always the map.
 */
public class MainActivity extends FragmentActivity implements ProtagManagerObserver, ViewManagerObserver {
    @Nullable
    public static MainActivity instance;

    private ListView classicList;
    private View mapFrame;
    private ProtagListAdapter adapter;
    /** The adapter's copy of the cards, renewed on this thread: a pairing adds cards on its own. */
    private final List<ProtagCard> cards = new ArrayList<>();
    private SlidingMenuButton belongingsButton;
    private SlidingMenuButton crowdButton;
    private boolean tutorialChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.protag_main_activity);

        classicList = (ListView) findViewById(R.id.listview_main_classic);
        mapFrame = findViewById(R.id.framelayout_main_map);
        adapter = new ProtagListAdapter(this, cards);
        classicList.setAdapter(adapter);
        classicList.setOnItemClickListener(adapter);

        LinearLayout menu = (LinearLayout) findViewById(R.id.linearlayout_main_menu);
        belongingsButton = addMenuButton(menu, R.string.sliding_menu_belongings, R.drawable.online_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.getInstance().setViewMode(ViewEvent.BELONGING);
                showCurrentView();
            }
        });
        crowdButton = addMenuButton(menu, R.string.sliding_menu_crowd, R.drawable.red_radar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.getInstance().setViewMode(ViewEvent.CROWD);
                showCurrentView();
            }
        });
        addMenuButton(menu, R.string.bar_my_valuables, R.drawable.icon_wallet, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyValuablesActivity.class));
            }
        });
        addMenuButton(menu, R.string.sliding_menu_settings, R.drawable.blue_pencil, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        addMenuButton(menu, R.string.bar_help, R.drawable.question_mark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
            }
        });

        CardManager.getInstance().addObserver(this);
        ViewManager.getInstance().addObserver(this);
        showCurrentView();
    }

    @NonNull
    private SlidingMenuButton addMenuButton(@NonNull LinearLayout menu, @StringRes int text, @DrawableRes int image, @NonNull View.OnClickListener listener) {
        SlidingMenuButton button = new SlidingMenuButton(this);
        button.setText(text);
        button.setUnSelectedImage(image);
        button.setSelectedImage(image);
        button.setOnClickListener(listener);
        menu.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCurrentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CardManager.getInstance().removeObserver(this);
        ViewManager.getInstance().removeObserver(this);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The crowd, and the belongings unless the classic interface is chosen, show on the map.
     */
    private void showCurrentView() {
        boolean crowd = ViewManager.getInstance().getViewMode() == ViewEvent.CROWD;
        belongingsButton.setSelectedState(!crowd);
        crowdButton.setSelectedState(crowd);
        if (!crowd && AppPreferences.getInstance().isChoiceOfInterface()) {
            showClassicInterface();
        } else {
            showMapInterface();
        }
    }

    /**
     * The list of the user's tags instead of the map.
     */
    public void showClassicInterface() {
        mapFrame.setVisibility(View.GONE);
        classicList.setVisibility(View.VISIBLE);
        refreshList();
        // Without the map, whose loading would do it (once per screen), the tutorial is considered here.
        if (!tutorialChecked) {
            tutorialChecked = true;
            AppState.getInstance().setMainActivityLoaded(true);
            AppState.getInstance().checkIfShouldStartTutorial(this);
        }
    }

    private void refreshList() {
        cards.clear();
        cards.addAll(CardManager.getInstance().getCards());
        adapter.notifyDataSetChanged();
    }

    private void showMapInterface() {
        classicList.setVisibility(View.GONE);
        mapFrame.setVisibility(View.VISIBLE);
        Fragment map = getSupportFragmentManager().findFragmentById(R.id.framelayout_main_map);
        if (map == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_main_map, new GoogleProtagMapFragment()).commit();
        }
    }

    @Override
    public void onProtagAddEvent(@NonNull ProtagManagerEvent event) {
        refreshList();
    }

    @Override
    public void onProtagAddEvent(@NonNull ViewEvent event) {
        if (event != ViewEvent.SETTINGS) {
            showCurrentView();
        }
    }
}
