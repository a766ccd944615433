/*
 * Shows the instruction picture and text for the protag type held in PairingSession, and starts
 * the picture's animation once the window has focus. Next opens AddProtagActivity and Back reopens
 * the chooser; both close this screen.
 */
package com.pelrino.protag.ui.adding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrino.protag.bluetooth.pairing.PairingSession;
import com.pelrino.protag.ui.R;

public class InstructionActivity extends Activity {

	private AnimationDrawable pairingAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pairing_instruction_layout);

		// For a type not listed, the text stays empty and the layout's own image stays in place.
		String instructionText = "";
		ImageView pairingProtagTypeIcon = (ImageView) findViewById(R.id.pairing_instruction_protag_type_icon);
		switch (PairingSession.getInstance().protagType) {
		case G1:
			pairingProtagTypeIcon.setImageResource(R.drawable.wizard_add_g1);
			instructionText = getString(R.string.pairing_instruction_g1);
			break;
		case ELITE:
			pairingProtagTypeIcon
					.setImageResource(R.drawable.wizard_add_elite);
			instructionText = getString(R.string.pairing_instruction_elite);
			break;
		case DUET:
			pairingProtagTypeIcon.setImageResource(R.drawable.wizard_add_duet);
			instructionText = getString(R.string.pairing_instruction_duet);
			break;
		default:
			break;
		}

		pairingProtagTypeIcon.setVisibility(View.VISIBLE);

		// Pairing animation stuff begins
		pairingAnimation = (AnimationDrawable) pairingProtagTypeIcon
				.getDrawable();
		pairingAnimation.setCallback(pairingProtagTypeIcon);
		pairingAnimation.setVisible(true, true);
		// Pairing animation stuff ends

		((TextView) this.findViewById(R.id.textview_pairing_instructions))
				.setText(instructionText);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Started here because the drawable is not yet attached to the window during onCreate.
		pairingAnimation.start();
	}

	public void onNext(View v) {
		startActivity(new Intent(this, AddProtagActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		onBack(null);
	}

	public void onBack(View v) {
		startActivity(new Intent(this, ChooseProtagToAddActivity.class));
		finish();
	}

}
