/*
 * Stand-in for the app maker's card.io addition io.card.payment.CardIOFragment, which the card.io
 * SDK on the class path lacks: the bank card page of the card scan screen. It hands the scanning
 * and the manual entry to the SDK's own CardIOActivity and relays the card to the hosting
 * activity. Written from its callers in com.lordaza.cardsanddocs.
 */
package io.card.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Arguments: the io.card.payment.* options of CardIOActivity, FAB_RES_ID (the activity's action
 * button, which opens manual entry while this page shows) and TYPE_CARD. A tap on the page starts
 * a scan. The card read goes to the activity's relayData(Intent) with extras
 * io.card.payment.scanResult (a CreditCard) and CARD_IMAGE (the card's Bitmap, when there is one).
 */
public class CardIOFragment extends Fragment {
    private static final int SCAN_REQUEST = 4301;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.BLACK);
        TextView hint = new TextView(getContext());
        hint.setText(getString(getResources().getIdentifier("com_lordaza_utils_scan_card", "string", getContext().getPackageName())));
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        layout.addView(hint, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCardIO(false);
            }
        });
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) attachFab();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) attachFab();
    }

    /** While this page shows, the activity's action button opens manual entry. */
    private void attachFab() {
        View fab = getArguments() == null ? null : getActivity().findViewById(getArguments().getInt("FAB_RES_ID"));
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCardIO(true);
                }
            });
        }
    }

    private void startCardIO(boolean manualEntry) {
        Intent intent = new Intent(getActivity(), CardIOActivity.class);
        if (getArguments() != null) intent.putExtras(getArguments());
        intent.putExtra(CardIOActivity.EXTRA_RETURN_CARD_IMAGE, true);
        if (manualEntry) {
            intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_SCAN, true);
            intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        }
        startActivityForResult(intent, SCAN_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCAN_REQUEST || data == null || !data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) return;
        Intent result = new Intent();
        result.putExtra(CardIOActivity.EXTRA_SCAN_RESULT, (CreditCard) data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT));
        Bitmap cardImage = CardIOActivity.getCapturedCardImage(data);
        if (cardImage != null) result.putExtra("CARD_IMAGE", cardImage);
        relayData(getActivity(), result);
    }

    /** The host's relayData(Intent), reached by name: the app's base activity is not visible here. */
    private static void relayData(Activity activity, Intent result) {
        try {
            activity.getClass().getMethod("relayData", Intent.class).invoke(activity, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the hosting activity has no relayData(Intent)", e);
        }
    }
}
