/*
 * Shows a pinned, full-screen list of the user's cards and keeps it current. ValuablesAdapter
 * draws the cards returned by CardManager. Tapping a row opens DetailProtag for that card's MAC
 * address. The activity registers as an observer of CardManager and of each card. Card info,
 * status or connection events and manager add or remove events all call refresh. refresh redraws
 * the list and sizes it to show at most five and a half rows. observedProtags records every card
 * this activity subscribed to, so onDestroy can unregister from each one.
 */
package com.pelrino.protag.ui.actionbar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.observables_and_observers.ProtagCardObservable;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.ui.CloseViaTapActivityAbstract;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.adding.ChooseProtagToAddActivity;
import com.pelrino.protag.ui.protag_status_actions.DetailProtag;

import java.util.concurrent.CopyOnWriteArrayList;

public class MyValuablesActivity extends CloseViaTapActivityAbstract implements ProtagCardObserver, ProtagManagerObserver{

	//*****************************************************************************
	/** CONSTANTS AND FIELDS **/
	//*****************************************************************************
	private ListView			protagList;
	/**
	 * Built over the list returned by CardManager.getCards.
	 */
	private ValuablesAdapter	valuablesAdapter;
	/**
	 * Cards this activity is registered on. It is a CopyOnWriteArrayList, so addIfAbsent can skip
	 * cards already observed, and iteration works on a snapshot.
	 */
	private CopyOnWriteArrayList <ProtagCardObservable> observedProtags;
	//*******************************
	/** ACTIVITY LIFECYCLE METHODS **/
	//*******************************
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_custom_list_view_my_belongings);

		/** FIND VIEW HANDLES **/
		protagList = (ListView) findViewById(R.id.listview_protags);

		valuablesAdapter = new ValuablesAdapter(this, CardManager.getInstance().getCards());
		protagList.setAdapter(valuablesAdapter);

		protagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView pParent, final View pView,
			    final int pPosition, final long pID) {

				Intent diagIntent = new Intent(MyValuablesActivity.this, DetailProtag.class);
				diagIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The adapter holds ProtagCard objects, so the cast gives the card's MAC address
				// for the detail screen.
				diagIntent.putExtra("mac", ((ProtagCard) valuablesAdapter.getItem(pPosition)).getMacAddress());
				startActivity(diagIntent);
			}
		});

		//Consume move events while all items fit, so the list does not scroll
		protagList.setOnTouchListener(new View.OnTouchListener() {
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				// With five or fewer rows the list is exactly as tall as its content, so only
				// ACTION_MOVE is consumed. Returning false for other actions lets taps still reach
				// the item click listener.
				if (valuablesAdapter != null && valuablesAdapter.getCount() <= 5)
					return event.getAction() == MotionEvent.ACTION_MOVE;
				return false;
            }
			
		});
		
		//Get the instances of all the cards and observe them
		CardManager.getInstance().addObserver(this);
		// Snapshot of the current cards; cards added later are picked up through ADDED_PROTAG.
		observedProtags = new CopyOnWriteArrayList<ProtagCardObservable>(CardManager.getInstance().getCards());		
		for (ProtagCardObservable protag : observedProtags)
		{
			protag.addObserver(this);
		}

		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the head card, then drops it, until no observed card is left.
		while (!observedProtags.isEmpty()) {
			observedProtags.get(0).removeObserver(this);
			observedProtags.remove(0);
		}

		CardManager.getInstance().removeObserver(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Redraws on each resume so changes made while the activity was paused are shown.
		refresh();
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View rootView = this.getWindow().getDecorView();
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
		// With TOP | LEFT gravity, the x and y offsets below are measured from the top-left
		// corner: 10 dp in and 40 dp down.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		layoutParams.x = ProtagUiHelper.dpToPx(10);
		layoutParams.y = ProtagUiHelper.dpToPx(40);

		this.getWindowManager().updateViewLayout(rootView, layoutParams);
	}

	//*****************************************************************************
	/** EVENT HANDLERS**/
	//*****************************************************************************
	//***************************
	/** INTERFACE LISTENERS**/
	//***************************	
	public void addProtag(View pView){
		startActivity(new Intent(this, ChooseProtagToAddActivity.class));
	}
	
	/**
	 * The list height follows the row count. With more than five rows it is 5.5 rows, so half a
	 * row shows that the list scrolls, and the scrollbar is on. Otherwise it is count times row
	 * height with no scrollbar. With a 60 px row, 8 cards give 330 px, 3 cards give 180 px and 0
	 * cards give 0.
	 */
	private void updateListHeight(){
		float layoutHeight;
		float listItemHeight = getResources().getDimension(R.dimen.my_valuables_list_item_height);

		if (valuablesAdapter.getCount() > 5){
			layoutHeight = 5.5f * listItemHeight;
			protagList.setVerticalScrollBarEnabled(true);
		} else {
			layoutHeight = valuablesAdapter.getCount() * listItemHeight;
			protagList.setVerticalScrollBarEnabled(false);
		}			
		protagList.getLayoutParams().height = (int) layoutHeight;
		this.findViewById(android.R.id.content).invalidate();
	}
	
	private void refresh()
	{
		// The guard covers calls made before the adapter exists.
		if (valuablesAdapter != null){
			valuablesAdapter.notifyDataSetChanged();
			updateListHeight();
		}	
	}
	//***************************
	/** PUBLIC METHODS **/
	//***************************
	@Override
	public void onProtagAddEvent(@NonNull ProtagCardEvent event) {
		// Other card event types do not change the list and are ignored.
		if (event == ProtagCardObserver.ProtagCardEvent.INFO
			|| event == ProtagCardObserver.ProtagCardEvent.STATUS
			|| event == ProtagCardObserver.ProtagCardEvent.CONNECTION)
		{
			refresh();
		}		
	}
	
	@Override
	public void onProtagAddEvent(@NonNull ProtagManagerEvent event) {
		// addIfAbsent returns true only for cards not yet observed, so each new card gets this
		// observer once. The null check covers events that arrive before observedProtags is set in
		// onCreate.
		if (event == ProtagManagerObserver.ProtagManagerEvent.ADDED_PROTAG && observedProtags != null)
		{
			for (ProtagCardObservable protag : new CopyOnWriteArrayList<ProtagCardObservable>(CardManager.getInstance().getCards()))
			{
				if (observedProtags.addIfAbsent(protag))
					protag.addObserver(this);
			}
		}
		// REMOVED_PROTAG only redraws. The removed card stays in observedProtags until onDestroy
		// unregisters it.
		if (event == ProtagManagerObserver.ProtagManagerEvent.ADDED_PROTAG || event == ProtagManagerEvent.REMOVED_PROTAG)
		{
			refresh();
		}
	}

}
