/*
 * Draws one row per card, showing its name, a status dot and a picture. The picture is requested
 * from CardBitmapManager and may arrive after the row is bound. The card is stored as a tag on the
 * picture view so that a result for a recycled row is thrown away.
 */
package com.pelrino.protag.ui.actionbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.CardBitmapManager;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.peldarel.bitmapmanipulator.OnCompleteListener;

import java.util.List;

class ValuablesAdapter extends ArrayAdapter {
	private final Context context;

	public ValuablesAdapter(Context context, List cards) {
		super(context, R.layout.activity_custom_list_view_my_belongings_list_item, cards);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View rowView;
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			rowView = inflater.inflate(R.layout.activity_custom_list_view_my_belongings_list_item, parent, false);
		}
		else
		{
			rowView = convertView;
		}
		
		/** FIND VIEW HANDLES AND VARIABLES **/
        final ImageView pictureView = (ImageView) rowView.findViewById(R.id.img_protag_picture);
        final TextView  nameView	= (TextView) rowView.findViewById(R.id.textview_protag_name);
        ImageView statusDot = (ImageView) rowView.findViewById(R.id.img_status_dot);
        
        // Binding is skipped if the row layout lacks any of the three views.
        if (pictureView != null && nameView != null && statusDot != null)
        {

			final ProtagCard card = (ProtagCard) getItem(position);
			// Records which card this picture view now shows; it is keyed by the view's own id.
			pictureView.setTag(R.id.img_protag_picture, card);
			if (card != null) {
				nameView.setText(card.getName());
				statusDot.setImageResource(ProtagUiHelper.getStatusDotIcon(card));

				// When the request returns true, the category icon is shown at once. The listener
				// may still replace it later.
				if (CardBitmapManager.getInstance().getSmallRoundedBitmap(card, new OnCompleteListener() {
					@Override
					public void onComplete(@Nullable Object o) {
						applyBitmap((Bitmap) o);
					}

					public void applyBitmap(@Nullable  Bitmap bm)
					{
						// The row may have been recycled for another card before the result
						// arrives; a stale result is dropped.
						if (pictureView.getTag(R.id.img_protag_picture) != card) {
							return;
						}
						if (bm != null){
							pictureView.setImageBitmap(bm);
						}else{
							pictureView.setImageResource(ProtagUiHelper.getItemIconByType(card.getCategory()));
						}
					}
				})){ // Fall back to the category icon
					pictureView.setImageResource(ProtagUiHelper.getItemIconByType(card.getCategory()));
				}
			}else{
				// A null card shows "-" and leaves the picture and status dot as they were.
				nameView.setText("-");
			}
        }
		return rowView;
	}
}
