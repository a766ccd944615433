/*
 * Backs the guardian list with up to five rows: the subclass's guardians, followed by one greyed
 * add row while there are fewer than five. Every row is inflated fresh and bound by bindView.
 * Binding or touching a row's photo records that row on the activity so an image result can find
 * it. Changes go through setGuardian, which logs an analytics event, enforces the five-slot limit
 * and refreshes the list. save writes the whole list through GuardianDataStore under the subclass
 * keys.
 */
package com.lordaza.utils.guardians;

import android.content.Context;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.common.ImageLoader;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.model.GuardianModel;

import java.util.List;

public abstract class GuardianAdapter extends BaseAdapter {
    protected static final String tag = GuardianAdapter.class.getSimpleName();
    protected GuardianActivity activity;

    public GuardianAdapter(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(AppResources.Layout.com_lordaza_utils_guardian_description_row, parent, false);

        bindView(v, position);

        return v;
    }

    protected void bindView(View v, int position) {
        TextView nameText = (TextView) v.findViewById(AppResources.Id.guardian_name);
        TextView detailText = (TextView) v.findViewById(AppResources.Id.guardian_detail);
        ImageView iconImage = (ImageView) v.findViewById(AppResources.Id.guardian_image);

        // Positions past the last guardian show the add placeholder instead of a guardian.
        if(hasGuardian(position)) {
            GuardianModel guardian = getGuardians().get(position);
            nameText.setText(guardian.getName());
            detailText.setText(getDetailText(guardian));
            loadPhotoWithSize(iconImage, position, 2);
            loadPhoto(iconImage, position);
            // Touching the photo selects this row again, so a picked image goes to this guardian.
            final int rowPosition = position;
            iconImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        activity.setSelectedPosition(rowPosition);
                    }
                    return false;
                }
            });
        } else {
            nameText.setText(AppResources.NameResourceIds.com_lordaza_utils_guardians_full_name);
            nameText.setTextColor(Color.LTGRAY);
            detailText.setText(getEmptyLabelRes());
            detailText.setTextColor(Color.LTGRAY);
            iconImage.setImageResource(AppResources.Drawable2.com_lordaza_utils_guardian_add);
        }
    }

    public void loadPhotoWithSize(ImageView imageView, int position, int imageSize) {
        // Sets the activity's selected position before attaching the picker, so an image result is
        // applied to this row. Because bindView calls this for every row, the last bound row stays
        // selected until a photo is touched.
        activity.setSelectedPosition(position);
        ImageLoader.getInstance().attachImagePicker(activity, imageView, imageSize, 212);
    }

    public void loadPhoto(ImageView imageView, int position) {
        GuardianModel guardian = getGuardians().get(position);
        String path = guardian.getPhotoUri();
        ImageLoader.getInstance().loadImage(activity, imageView, path, true, AppResources.Drawable2.com_lordaza_utils_guardian_pic);
    }

    public boolean hasGuardian(int position) {
        // Indexes 0 to size-1 are guardians; size and above are the add row.
        return position < getGuardians().size();

    }

    public void setGuardian(int position, GuardianModel guardian) {
        // The event is chosen by the activity's mime type, the email content type versus anything
        // else. It is logged before the limit check, so a refused save still logs it.
        if(activity.getMimeType().equals(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE)) {
            Analytics.logEvent(activity, "serviceTravelGuardianKey");
        } else {
            Analytics.logEvent(activity, "serviceKeepMeSafeKey");
        }

        // There are five slots, indexes 0 to 4. With three guardians, position 3 is the add row
        // and inserts at the end, while position 1 replaces in place. Position 5 or more shows the
        // limit toast and leaves the list unchanged.
        if(position < 5) {
            if(hasGuardian(position)) {
                getGuardians().set(position, guardian);
            } else {
                getGuardians().add(position, guardian);
            }

            notifyDataSetChanged();
        } else {
            activity.displayNotPileableToast(AppResources.NameResourceIds.com_lordaza_utils_guardians_limit_reached);
        }
    }

    public void addGuardian(GuardianModel guardian) {
        // Appending at the current count sends a sixth guardian to the limit branch.
        setGuardian(getGuardians().size(), guardian);
    }

    public void removeGuardian(int position) {
        // Later guardians shift down one index.
        getGuardians().remove(position);
        notifyDataSetChanged();
    }

    public GuardianModel getGuardian(int position) {
        return getGuardians().get(position);
    }

    public void save() {
        // Persists the whole current list under this adapter's data and pib keys.
        new GuardianDataStore().storeData(activity, getDataKey(), getPibKey(), getGuardians(), false);
    }

    @Override
    public Object getItem(int position) {
        // The add row has no item, so it yields null.
        if(hasGuardian(position)) {
            return getGuardians().get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // For example, 0 guardians give 1 row, 4 give 5, and 5 give 5 with no add row left. If the
        // list is null, the NullPointerException is logged and the count stays 0.
        int count = 0;

        try {
            // One extra row for the "add guardian" entry, capped at five rows
            count = Math.min(getGuardians().size() + 1, 5);
        } catch(NullPointerException e) {
            Logger2.logException(tag, e, true);
        }

        return count;
    }

    protected abstract int getEmptyLabelRes();

    protected abstract String getDetailText(GuardianModel guardian);

    public abstract List<GuardianModel> getGuardians();

    public abstract String getDataKey();

    public abstract String getPibKey();
}
