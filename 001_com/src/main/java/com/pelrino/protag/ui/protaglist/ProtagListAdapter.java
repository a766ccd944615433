/*
 * Backs the main card list with a fixed "add" row at position 0, followed by one row per card.
 * Position p shows the card at index p-1 of the base list. Card rows use a simple or an advanced
 * layout, depending on the inherited advanced flag. ProtagViewHolder caches a row's views and
 * records which layout it came from. Tapping row 0 opens ChooseProtagToAddActivity. Tapping a card
 * row acts like tapping its arrow, which opens DetailProtag. The map area asks for confirmation,
 * then opens the map at the card's last known location.
 */
package com.pelrino.protag.ui.protaglist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.adding.ChooseProtagToAddActivity;
import com.pelrino.protag.ui.protag_status_actions.DetailProtag;

import java.util.List;

public class ProtagListAdapter extends ProtagBaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Stored as the row view's tag. The advanced flag records the layout the row was inflated
	 * from, and the four advanced-only fields stay null for simple rows.
	 */
	private static final class ProtagViewHolder{
		boolean advanced;
		LinearLayout mapArea;
		ImageView arrow;
		TextView name;
		ImageView statusColour;
		TextView statusText;
		TextView lastSeen;
		TextView type;
		ImageView battery;
		TextView batteryPercent;
		TextView mac;
	}

	@Override
	public Object getItem(final int position) {
		// Delegates to getProtag so the shift by one applies; position 0 gives null.
		return getProtag(position);
	}

	public ProtagListAdapter(final Activity pActivity, final List<ProtagCard> pCards) {
		super(pActivity, pCards);
	}

	@Override
	public int getCount()
	{
		// One extra row for the add item; for example, 3 cards give a count of 4.
		return super.getCount() + 1;
	}

	public ProtagCard getProtag(final int pPosition)
	{
		// Position 0 or below gives null; position 2 gives the card at index 1 of the base list.
		if (pPosition <= 0) return null;
		return (ProtagCard) super.getItem(pPosition-1);
	}

	@Override
	public void onItemClick(final AdapterView pParent, final View pView, final int pPosition, final long pID)
	{
		if (pPosition == 0)
		{			
			Intent gotToPick = new Intent(activity, ChooseProtagToAddActivity.class);
			activity.startActivity(gotToPick);
		}
		else{
			// Card rows carry a holder; clicking the arrow reuses its tutorial and detail-opening
			// logic.
			if (pView.getTag() != null){
				((ProtagViewHolder) pView.getTag()).arrow.performClick();// act like a click
			}
		}
	}




	@Override
	public View getView( final int position, View	 convertView, final ViewGroup	 parent) {
		if (position == 0)
		{
			// Only the add row has no tag, so an untagged recycled view is reused as is. A tagged
			// card row is never reused here, and a fresh add row is inflated instead.
			if (convertView != null && convertView.getTag() == null) return convertView;
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.protag_classic_add_list_item, parent, false);
		}else{
			final ProtagViewHolder holder;
			// A new row is inflated when there is no view, the view is the add row, or the
			// advanced setting changed since it was inflated.
			if (convertView == null || convertView.getTag() == null || ((ProtagViewHolder) convertView.getTag()).advanced != advanced){
				LayoutInflater inflater = activity.getLayoutInflater();
				if (advanced){
					convertView = inflater.inflate(R.layout.protag_classic_advanced_list_item, parent, false);
				}else{
					convertView = inflater.inflate(R.layout.protag_classic_list_item, parent, false);
				}
				holder = new ProtagViewHolder();
				holder.mapArea = (LinearLayout) convertView.findViewById(R.id.protag_classic_left_to_map);
				holder.arrow = (ImageView) convertView.findViewById(R.id.protag_classic_enter);
				holder.name = (TextView) convertView.findViewById(R.id.protag_classic_name);
				holder.statusColour = (ImageView) convertView.findViewById(R.id.protag_classic_status_colour);
				holder.statusText = (TextView) convertView.findViewById(R.id.protag_classic_status_text);
				holder.lastSeen = (TextView) convertView.findViewById(R.id.protag_classic_last_seen);

				if (advanced){
					holder.advanced = true;
					holder.mac = (TextView) convertView.findViewById(R.id.protag_classic_mac);
					holder.batteryPercent = (TextView) convertView.findViewById(R.id.protag_classic_battery_percent);
					holder.battery = (ImageView) convertView.findViewById(R.id.protag_classic_battery);
					holder.type = (TextView) convertView.findViewById(R.id.protag_classic_type);
				}else{
					holder.advanced = false;
				}				
				convertView.setTag(holder);
			}else{
				holder = (ProtagViewHolder) convertView.getTag();
			}


			// Position is at least 1 here, so this gives a card from the base list.
			final ProtagCard protag = getProtag(position);
			holder.name.setText(protag.getName());
			holder.statusText.setText(protag.getStatusText(ProtagListAdapter.this.activity));
			holder.statusColour.setImageResource(ProtagUiHelper.getStatusDotIcon(protag));
			String lastSeenText = activity.getString(R.string.last_seen_at) + " "+ protag.getFormattedLastKnownLocationDate();
			holder.lastSeen.setText(lastSeenText);
			// Online cards are blue, LOST cards red and all others grey; the arrow, map area and
			// name share the colour.
			if (protag.isOnline()){
				holder.arrow.setImageResource(R.drawable.classic_arrow_right_blue);
				holder.mapArea.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
				holder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
			}else if (protag.getStatus() == ProtagCard.ProtagStatus.LOST){
				holder.arrow.setImageResource(R.drawable.classic_arrow_right_red);
				holder.mapArea.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
				holder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
			}else{
				holder.arrow.setImageResource(R.drawable.classic_arrow_right_grey);
				holder.mapArea.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_font));
				holder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_font));
			}

			// Listeners are rebound on every call because a recycled row may now show another
			// card; each closure captures this row's card.
			holder.arrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opening a detail screen moves the tutorial from step 9 to step 10.
					if (AppPreferences.getInstance().getTutorialStep() == TutorialStep.STEP_9_USER_IS_INFORMED){
						AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_10_USER_ENTERS_PROTAG_DETAIL);
					}
					Intent goToDetail = new Intent(activity, DetailProtag.class);
					goToDetail.putExtra("mac", protag.getMacAddress());
					activity.startActivity(goToDetail);
				}
			});

			// The arrow blinks only during step 9. clearAnimation stops a blink left on a recycled
			// row.
			if (AppPreferences.getInstance().getTutorialStep() == TutorialStep.STEP_9_USER_IS_INFORMED){
				holder.arrow.startAnimation(ProtagUiHelper.createBlinkAnimation());
			}else{
				holder.arrow.clearAnimation();
			}

			holder.mapArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = ProtagUiHelper.createDialogBuilder(activity);
					builder.setMessage(R.string.dialog_classic_map_information);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The map opens only when the user confirms; cancel just dismisses the
							// dialog.
							openMap(protag.getLastKnownLocation());
						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});

			if (holder.advanced)
			{
				holder.mac.setText(protag.getMacAddress());
				Integer batteryValue = ProtagUiHelper.getBatteryIcon(protag);
				// The battery icon is hidden when getBatteryIcon returns 0 or the card type is G1.
				if (batteryValue == 0 || protag.getType() == ProtagCard.ProtagType.G1 ){
					holder.battery.setVisibility(View.INVISIBLE);
				}else{
					holder.battery.setVisibility(View.VISIBLE);
					holder.battery.setImageResource(batteryValue);
				}
				// The percent is hidden when the level is 0 or below or the type is G1; otherwise
				// a level of 75 shows "75%".
				if (protag.getBatteryLevel() <= 0 || protag.getType() == ProtagCard.ProtagType.G1){
					holder.batteryPercent.setVisibility(View.INVISIBLE);
				}
				else{
					holder.batteryPercent.setVisibility(View.VISIBLE);
					holder.batteryPercent.setText(protag.getBatteryLevel()+"%");
				}
				// Shows the type enum's toString, which is its name unless overridden.
				holder.type.setText(protag.getType().toString());
			}
			
		}
		return convertView;
	}

}
