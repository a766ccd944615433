/*
 * Base screen for editing a short list of guardians. Each subclass supplies the adapter, the kind
 * of contact detail (input type, validation, picker mime type and contact column) and how a
 * guardian is built. Tapping a row opens an add or edit dialog. Saving goes through saveGuardian
 * into the adapter, and each dialog add, edit or delete is also queued in one of three session
 * lists. Guardians can also be imported from the contacts picker once READ_CONTACTS is granted. On
 * back press the queued changes are tracked as events, the adapter saves the whole list, and the
 * queues are cleared.
 */
package com.lordaza.utils.guardians;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.common.ImageLoader;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.model.GuardianModel;
import com.lordaza.utils.permission.PermissionHelper;
import com.lordaza.utils.events.Events.ChangeEvent;
import com.lordaza.utils.tutorial.ClingDrawer;
import com.lordaza.utils.tutorial.TutorialBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class GuardianActivity extends CommonActivity {
    private final String className = GuardianActivity.class.getName();

    public static final int REQUEST_CODE_PICK_IMAGE = 2;
    protected static final int REQUEST_CODE_PICK_CONTACT = 1;
    protected static final int REQUEST_CODE_GET_PHOTO = 3;
    /**
     * Row that an image-pick result is written to. It is -1 until the adapter sets it through
     * setSelectedPosition.
     */
    protected int selectedPosition = -1;
    /**
     * Photo path for the open dialog. It is seeded from the guardian being edited and replaced
     * when a REQUEST_CODE_GET_PHOTO result arrives. saveGuardian writes it into the guardian and
     * resets it to null.
     */
    protected String pendingPhotoUri;
    protected GuardianAdapter adapter;
    /**
     * The dialog currently or last shown; setPhotoFromUri looks up the photo button inside it.
     */
    protected AlertDialog dialog;

    /**
     * Changes made through the dialog during this visit; onBackPressed tracks an event for each
     * entry and then clears all three lists. Editing one guardian twice puts it in editedGuardians
     * twice, so two edit events are tracked.
     */
    protected List<GuardianModel> createdGuardians = new ArrayList<GuardianModel>();
    protected List<GuardianModel> editedGuardians = new ArrayList<GuardianModel>();
    protected List<GuardianModel> deletedGuardians = new ArrayList<GuardianModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.com_lordaza_utils_guardians_activity);
        setupViews();

        // Completion is keyed by the concrete subclass name, the same key showTutorial passes to
        // TutorialBuilder, so each guardian screen shows its own tutorial once.
        if(!TutorialBuilder.isCompleted(this, getClass().getCanonicalName())) {
            showTutorial();
        }
    }

    public void setupViews() {
        setupActionBar(getString(AppResources.NameResourceIds.com_lordaza_utils_guardians), true, false, false);

        findViewById(AppResources.Id.guardian_import).setOnClickListener(this);

        ImageView backgroundImage = (ImageView) findViewById(AppResources.Id.guardians_background_image);
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(this);
        apiRequestHandler.setUrl(CmsThemeHelper.getImageUrl(this, 2));
        apiRequestHandler.setTargetView(backgroundImage);
        apiRequestHandler.loadImage("image_dashboard_background.png", false, false, null);

        // setImageAlpha exists from API 16 and older devices use setAlpha(int). Both take 0 to
        // 255, so 100 shows the background at about 39% opacity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundImage.setImageAlpha(100);
        } else {
            backgroundImage.setAlpha(100);
        }

        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        setupList();
    }

    protected void setupList() {
        ListView list = (ListView) findViewById(AppResources.Id.guardian_list);

        // getAdapter creates the subclass adapter on first use, so the list and every later call
        // share one instance.
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Every row opens the dialog, including the trailing add row. For the add row,
                // position equals the guardian count, which isNewGuardian treats as new.
                showEditDialog(position);
            }


        });
    }

    protected void showEditDialog(final int position) {
        View view = getLayoutInflater().inflate(AppResources.Layout.com_lordaza_utils_guardian_edit, null);
        final ImageButton photo = (ImageButton) view.findViewById(AppResources.Id.guardian_upload_pic);

        // The dialog is built first, then the photo button gets the image picker for this
        // position. loadPhoto runs only for existing guardians because it reads
        // getGuardians().get(position), which would throw for the add row's index.
        showGuardianDialog(view, position);
        getAdapter().loadPhotoWithSize(photo, position, 3);
        if(!isNewGuardian(position)) {
            getAdapter().loadPhoto(photo, position);
        }
    }

    @Override
    public void onBackPressed() {
        // A created guardian is reported only if it is still in the adapter's list, so one added
        // and then deleted in the same visit produces no created event.
        for(GuardianModel guardian : createdGuardians) {
            if(getAdapter().getGuardians().contains(guardian)) {
                deleteGuardian(guardian);

                recordChange(guardian, ChangeEvent.ChangeType.created);
            }
        }

        for(GuardianModel guardian : editedGuardians) {
            recordChange(guardian, ChangeEvent.ChangeType.edited);
        }

        for(GuardianModel guardian : deletedGuardians) {
            recordChange(guardian, ChangeEvent.ChangeType.deleted);
        }

        // Dialog changes alter the in-memory list; this call persists the whole list at once.
        getAdapter().save();

        // Clearing the queues keeps a later back press from tracking the same changes again.
        createdGuardians.clear();
        editedGuardians.clear();
        deletedGuardians.clear();

        super.onBackPressed();
    }

    protected void recordChange(GuardianModel guardian, ChangeEvent.ChangeType type) {
        // Each event carries the subclass guardian type, the guardian's name and detail text, the
        // subclass category and the kind of change.
        new ChangeEvent(getGuardianType())
                .setChange(guardian.getName(), getDetailText(guardian), getChangeCategory(), type)
                .track(this);
    }

    /**
     * Called once, from getAdapter, on first use.
     */
    protected abstract GuardianAdapter createAdapter();

    /**
     * Used when importing a contact. It receives the display name, the detail read from
     * getDetailColumn, a photo path and every phone number and email address found for that
     * contact.
     */
    protected abstract GuardianModel createGuardian(String name, String detail, String photo, ArrayList<String> phones, ArrayList<String> emails);

    protected abstract String getDetailText(GuardianModel guardian);

    protected abstract void setDetail(GuardianModel guardian, String detail);

    protected abstract boolean isValidDetail(String detail);

    /**
     * Input type applied to the detail field in the dialog.
     */
    protected abstract int getInputType();

    protected abstract int getErrorResId();

    protected abstract ChangeEvent.ChangeCategory getChangeCategory();

    /**
     * Mime type the contact picker is filtered by. The adapter also compares it with the email
     * content type to choose its analytics event.
     */
    protected abstract String getMimeType();

    /**
     * Column read from the picked contact's row as the guardian's detail.
     */
    protected abstract String getDetailColumn();

    protected abstract int getHintResId();

    protected abstract void deleteGuardian(GuardianModel guardian);

    public abstract String getGuardianType();

    /**
     * Positions at or beyond the guardian count belong to the add row, so they mean a new
     * guardian.
     */
    protected boolean isNewGuardian(int position) {
        return !getAdapter().hasGuardian(position);
    }

    private void showGuardianDialog(View view, final int position) {
        final GuardianModel guardian;
        // A new guardian is a fresh model that joins the list only when saved. An existing one is
        // the adapter's own instance, edited in place by saveGuardian.
        if(isNewGuardian(position)) {
            guardian = new GuardianModel();
        } else {
            guardian = getAdapter().getGuardian(position);
        }
        // Seeding from the current photo means that saving without picking a new photo keeps the
        // existing one.
        pendingPhotoUri = guardian.getPhotoUri();

        final EditText nameEdit = (EditText) view.findViewById(AppResources.Id.guardian_name_edit_text);
        final EditText detailEdit = (EditText) view.findViewById(AppResources.Id.guardian_detail_edit_text);

        detailEdit.setInputType(getInputType());

        TextInputLayout detailInputLayout = (TextInputLayout) view.findViewById(AppResources.Id.guardian_detail_layout);

        nameEdit.setText(guardian.getName());
        detailInputLayout.setHint(getString(getHintResId()));
        detailEdit.setText(getDetailText(guardian));


        DialogBuilder builder = new DialogBuilder(this);
        final boolean isNew = isNewGuardian(position);
        // The buttons change role with the mode: add and import for a new guardian, edit and
        // delete for an existing one.
        builder.setPositiveButton(isNew ? AppResources.NameResourceIds.com_lordaza_utils_add : AppResources.NameResourceIds.com_lordaza_utils_edit);
        builder.setNegativeButton(isNew ? AppResources.NameResourceIds.com_lordaza_utils_guardians_import : AppResources.NameResourceIds.com_lordaza_utils_delete);

        builder.setView(view);
        builder.setManualDismiss(true);

        dialog = builder.create(new CustomDialogInterface() {
            @Override
            public void onPositiveClick() {
                // Both fields are trimmed, so a name of only spaces becomes empty and fails
                // hasText.
                String name = nameEdit.getText().toString().trim();
                String detail = detailEdit.getText().toString().trim();

                if(isValidEntry(name, detail)) {
                    // The dialog is dismissed here only after validation passes, so with manual
                    // dismiss an invalid entry leaves it open, showing the field errors.
                    dialog.dismiss();

                    saveGuardian(guardian, name, detail, position);

                    // isNew was captured when the dialog opened, so it still describes this
                    // dialog's mode after the list has grown.
                    if(isNew) {
                        createdGuardians.add(guardian);
                    } else {
                        editedGuardians.add(guardian);
                    }
                } else {
                    // Focus goes to the first invalid field: the name if it is empty, otherwise
                    // the detail. For an empty name and an invalid detail, both errors show and
                    // the name field takes focus.
                    if(!hasText(name)) {
                        nameEdit.setError(getResources().getString(AppResources.NameResourceIds.com_lordaza_utils_guardians_error_invalid_name));
                        nameEdit.requestFocus();
                    }

                    if(!isValidDetail(detail)) {
                        detailEdit.setError(getResources().getString(getErrorResId()));

                        if(hasText(name)) {
                            detailEdit.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void onNeutralClick() {

            }

            @Override
            public void onNegativeClick() {
                // For the add row the negative button imports a contact; for an existing guardian
                // it asks for confirmation before removing it.
                if(isNewGuardian(position)) {
                    pickContact();
                } else {
                    DialogBuilder builder = new DialogBuilder(GuardianActivity.this);
                    builder.setMessage(AppResources.NameResourceIds.com_lordaza_utils_guardians_guardian_delete)
                            .setPositiveButton(AppResources.NameResourceIds.com_lordaza_utils_delete)
                            .setCancelable(true)
                            .show(new CustomDialogInterface() {
                         @Override
                         public void onPositiveClick() {
                             // Removal shifts later guardians up one index. The removed model is
                             // queued so onBackPressed tracks its deletion.
                             getAdapter().removeGuardian(position);

                             deletedGuardians.add(guardian);
                         }

                         @Override
                         public void onNeutralClick() {

                         }

                         @Override
                         public void onNegativeClick() {

                         }
                     });
                }
            }

        }, null);

        if(isNewGuardian(position)) {
            // For a new guardian the keyboard opens with the dialog so typing can start at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Cursors are placed at the end of the prefilled text.
        nameEdit.setSelection(nameEdit.getText().length());
        detailEdit.setSelection(detailEdit.getText().length());

        dialog.show();

        // AlertDialog builds its buttons during show, so the positive button is looked up after
        // show. For a new guardian it starts disabled until the watchers find a valid entry.
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(isNewGuardian(position)) {
            okButton.setEnabled(false);
        }

        // The watchers are attached after the fields were filled, so setting the initial text does
        // not trigger them. From here on, every edit of either field re-checks the whole entry.
        nameEdit.addTextChangedListener(createValidationWatcher(nameEdit, detailEdit, okButton));
        detailEdit.addTextChangedListener(createValidationWatcher(nameEdit, detailEdit, okButton));

        TextView titleText = (TextView) view.findViewById(AppResources.Id.guardian_dialog_title);
        titleText.setText(isNewGuardian(position) ? AppResources.NameResourceIds.com_lordaza_utils_guardians_guardian_add : AppResources.NameResourceIds.com_lordaza_utils_guardians_guardian_edit);

    }

    /**
     * Callers pass trimmed text, so whitespace-only input counts as empty.
     */
    private boolean hasText(String text) {
        return text.length() > 0;
    }

    /**
     * The positive click and the live watcher share this rule: a non-empty name and a detail the
     * subclass accepts.
     */
    private boolean isValidEntry(String name, String detail) {
        return hasText(name) && isValidDetail(detail);
    }

    private TextWatcher createValidationWatcher(final EditText nameEdit, final EditText detailEdit, final Button okButton) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher reads both fields, not just the one that changed, because the
                // button's state depends on both.
                String name = nameEdit.getText().toString().trim();
                String detail = detailEdit.getText().toString().trim();

                okButton.setEnabled(isValidEntry(name, detail));
            }
        };
    }

    /**
     * The guardian takes the dialog's photo path, and pendingPhotoUri is cleared so it cannot
     * carry into the next dialog. setGuardian then replaces the row or, for the add row, inserts
     * it, subject to the adapter's five-slot limit.
     */
    protected void saveGuardian(GuardianModel guardian, String name, String detail, int position) {
        guardian.setName(name);
        setDetail(guardian, detail);
        guardian.setPhotoUri(pendingPhotoUri);
        pendingPhotoUri = null;
        getAdapter().setGuardian(position, guardian);
    }

    protected GuardianAdapter getAdapter() {
        // Creates the subclass adapter on the first call and returns the same instance afterwards.
        if(adapter == null) {
            adapter = createAdapter();
        }

        return adapter;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the import button is handled here.
        super.onClick(v);

        if(v.getId() == AppResources.Id.guardian_import) {
            pickContact();
        }
    }

    protected void pickContact() {
        // Without READ_CONTACTS the picker is not launched yet. The request uses code 211, which
        // onRequestPermissionsResult matches to launch the picker once access is granted.
        if(PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            launchContactPicker();
        } else {
            PermissionHelper.requestPermission(this, Manifest.permission.READ_CONTACTS, 211);
        }
    }

    protected void launchContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://conts"));
        // The picker is filtered by the subclass mime type, so the returned row carries the kind
        // of detail that getDetailColumn reads.
        intent.setType(getMimeType());

        startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so data is read only for a completed pick.
        if(resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            if(requestCode == REQUEST_CODE_PICK_CONTACT) {
                importContact(uri);
            } else if(requestCode == REQUEST_CODE_PICK_IMAGE) {
                // A picked image goes to the guardian at selectedPosition, which the adapter sets
                // when a row's photo is bound or touched, so it must point at an existing
                // guardian.
                getAdapter().getGuardian(selectedPosition).setPhotoUri(ImageLoader.getInstance().getImagePath(this, uri));
                getAdapter().notifyDataSetChanged();
            } else if(requestCode == REQUEST_CODE_GET_PHOTO) {
                // A photo picked for the open dialog is held in pendingPhotoUri until the dialog
                // is saved.
                setPhotoFromUri(uri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch(requestCode) {
            case 211:
                // If the permission is refused, the picker is not opened and nothing else happens.
                if (PermissionHelper.isGranted(grantResults)) {
                    launchContactPicker();
                }

                break;
        }
    }

    private void setPhotoFromUri(Uri uri) {
        pendingPhotoUri = ImageLoader.getInstance().getImagePath(this, uri);
        // Relies on the dialog from the most recent showGuardianDialog still holding the photo
        // button.
        ImageButton photo = (ImageButton) dialog.findViewById(AppResources.Id.guardian_upload_pic);


        ImageLoader.getInstance().loadImage(this, photo, pendingPhotoUri, true, AppResources.Drawable2.com_lordaza_utils_guardian_pic);
    }

    private void importContact(Uri uri) {
        String detailColumn = getDetailColumn();
        // The projection pairs the display name, photo thumbnail and contact id with the
        // subclass's detail column from the picked row.
        String[] projection = new String[] {
                ContactsContract.Contacts.DISPLAY_NAME,
                detailColumn,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.Entity.CONTACT_ID
        };

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // Only the first row of the result is read.
        cursor.moveToFirst();

        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String detail = cursor.getString(cursor.getColumnIndex(detailColumn));
        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Entity.CONTACT_ID));

        cursor.close();

        // The contact id is used to gather every phone number and email address of that contact;
        // no photo is passed on.
        addContactGuardian(contactId, name, detail, null);
    }

    private void addContactGuardian(String contactId, String name, String detail, String photo) {
        ArrayList<String> phones = new ArrayList<String>();
        ArrayList<String> emails = new ArrayList<String>();

        String where;
        String[] whereArgs;
        ContentResolver cr = getContentResolver();

        where = ContactsContract.Contacts._ID + " = ?";
        whereArgs = new String[] {contactId};
        Cursor contactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, where, whereArgs, null);
        contactCursor.moveToFirst();

        // Phone and email rows are looked up by the same contact id. Each matching row adds one
        // entry in cursor order, so a contact with none yields an empty list.
        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {contactId}, null);
        while(phoneCursor.moveToNext()) {
            String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            phones.add(phone);
        }
        phoneCursor.close();
        Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
        while (emailCursor.moveToNext()) {
            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            emails.add(email);
        }
        emailCursor.close();

        contactCursor.close();

        GuardianModel guardian = createGuardian(name, detail, photo, phones, emails);
        // addGuardian appends at the current count, so an import into a full list of five is
        // refused with the limit toast.
        getAdapter().addGuardian(guardian);
    }

    private void showTutorial() {
        final ListView list = (ListView) findViewById(AppResources.Id.guardian_list);
        // Posting to the list defers the tutorial until after layout, when the row views exist for
        // getChildAt and the step targets.
        list.post(new Runnable() {
            @Override
            public void run() {
                View addView;
                int tutorialString;

                // A full list has no "add" row, so the tutorial points at the list itself
                if(getAdapter().getGuardians().size() >= 5) {
                    addView = list;
                    tutorialString = AppResources.NameResourceIds.com_lordaza_utils_guardians_tutorial_edit;
                } else {
                    // With fewer than five guardians the add row comes last, so the last visible
                    // child is the add row when all rows fit on screen. For two guardians that is
                    // child 2 of 3.
                    addView = list.getChildAt(list.getChildCount() - 1);
                    tutorialString = AppResources.NameResourceIds.com_lordaza_utils_guardians_tutorial_add;
                }

                // The two steps run in order: the import button first, then the add row or the
                // list. The canonical class name marks completion under the same key that onCreate
                // checks.
                TutorialBuilder builder = new TutorialBuilder(GuardianActivity.this, GuardianActivity.this.getClass().getCanonicalName());
                builder.addStep(GuardianActivity.this.getString(AppResources.NameResourceIds.com_lordaza_utils_guardians_import),
                        GuardianActivity.this.getString(AppResources.NameResourceIds.com_lordaza_utils_guardians_tutorial_import),
                        findViewById(AppResources.Id.guardian_import), ClingDrawer.Shape.RECT, null, false, -1, 0, false, null)
                .addStep(GuardianActivity.this.getString(AppResources.NameResourceIds.com_lordaza_utils_guardians_guardian_add),
                        GuardianActivity.this.getString(tutorialString), addView,
                        ClingDrawer.Shape.RECT, null, false, -1, 0, false, null)
                        .start();
            }
        });
    }

    /**
     * Called by the adapter so that an image picked for a row's photo is applied to that row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
