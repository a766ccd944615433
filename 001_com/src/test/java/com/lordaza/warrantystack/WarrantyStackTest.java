package com.lordaza.warrantystack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordaza.utils.customView.dynamicForm.DynamicLayout;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class WarrantyStackTest extends HostSession {

    private static DynamicLayout form(View root) {
        if (root instanceof DynamicLayout) return (DynamicLayout) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DynamicLayout found = form(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void assetAddedWithItsPurchaseDateShowsInWarranty() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        final GridView grid = (GridView) dashboard.findViewById(AppResources.IdRes.dashboardGridViewServices);
        waitFor("the services grid", () -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals("Warranty Stack")) grid.performItemClick(null, i, i);
        }
        Intent next = nextStarted();
        assertEquals(WSMainActivity.class.getName(), next.getComponent().getClassName());
        WSMainActivity warranties = Robolectric.buildActivity(WSMainActivity.class, next).setup().get();
        waitFor("idle", () -> true);

        warranties.getFab().performClick();
        warranties.findViewById(R.id.ws_addLayout).performClick();
        waitFor("the add form", () -> form(warranties.findViewById(R.id.ws_fragmentContainer)) != null);
        DynamicLayout form = form(warranties.findViewById(R.id.ws_fragmentContainer));
        ((Spinner) form.getEntry("category").getCustomView().findViewById(com.lordaza.utils.AppResources.Id.spinner_spinner)).setSelection(1);
        form.getEntry("name").getEditText().setText("Television");
        form.getEntry("brand").getEditText().setText("Acme");
        Calendar purchased = Calendar.getInstance();
        purchased.add(Calendar.MONTH, -6);
        form.getEntry("purchasedDate").getEditText().setText(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(purchased.getTime()));
        warranties.getFab().performClick();
        waitFor("idle", () -> true);

        assertEquals(1, warranties.getAssetList().size());
        assertEquals("Electronics", warranties.getAssetList().get(0).getUniqueAssetInformation().getCategory().getName());
        RecyclerView registry = (RecyclerView) warranties.findViewById(R.id.ws_recycler);
        waitFor("the asset card", () -> registry.getChildCount() == 1);
        assertEquals("In Warranty", ((TextView) registry.getChildAt(0).findViewById(R.id.warrantyStatus)).getText().toString());
    }
}
