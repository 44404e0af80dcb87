/*
 * Form view for a user's custom attributes: a zip code field and two tap-to-toggle checkable views
 * for the text and mail clubs. setUserCustomAttributes fills the views from a string map, and
 * getUserCustomAttributes reads them back into a new map under the same keys, with the clubs
 * written as "1" or "0".
 */
package com.example.levelup.whitelabel.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meldelia.levelup.ui.view.UserCustomAttributable;
import com.snapfinger.mobile.zaxbys.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomAttributes extends LinearLayout implements UserCustomAttributable {

    protected EditText zipCodeField;


    protected Map<String, CheckedTextView> checkBoxes;


    public CustomAttributes(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    /**
     * Called from the constructor. It inflates the layout into this view and only then looks up
     * children. The club map is made unmodifiable, so no keys beyond these two can be added later.
     */
    protected void initViews(Context context) {
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.custom_attributes, this, true);

        zipCodeField = findViewById(R.id.custom_attributes_zip_code);
        Map<String, CheckedTextView> checkBoxes = new HashMap<>(2);
        checkBoxes.put("ZaxTextClub",
                bindCheckedView(R.id.custom_attributes_text_club));

        checkBoxes.put("ZaxMailClub",
                bindCheckedView(R.id.custom_attributes_mail_club));

        this.checkBoxes = Collections.unmodifiableMap(checkBoxes);
    }

    private CheckedTextView bindCheckedView(int viewId) {
        CheckedTextView checkedTextView = findViewById(viewId);
        checkedTextView.setOnClickListener(view -> toggleChecked(view));
        return checkedTextView;
    }

    private static void toggleChecked(View v) {
        ((CheckedTextView) v).toggle();
    }

    @Override
    public final void setUserCustomAttributes(
            final Map<String, String> userCustomAttributes) {
        // A null map leaves every view unchanged.
        if (userCustomAttributes != null) {
            zipCodeField.setText(userCustomAttributes.get("zip_code"));
            setCheckedFromAttributes("ZaxTextClub", userCustomAttributes);
            setCheckedFromAttributes("ZaxMailClub", userCustomAttributes);
        }
    }

    private void setCheckedFromAttributes(String key, Map<String, String> attributes) {
        // A missing key checks the box. A present value checks it only when it equals "true" or
        // "1" exactly, so "TRUE", "yes" or a null value leave it unchecked.
        if (attributes.containsKey(key)) {
            checkBoxes.get(key).setChecked(truthValues.contains(attributes.get(key)));
        } else {
            checkBoxes.get(key).setChecked(true);
        }
    }

    protected static final List<String> truthValues =
            Collections.unmodifiableList(Arrays.asList("true", "1"));

    @Override
    public Map<String, String> getUserCustomAttributes() {
        Map<String, String> attributes = new HashMap<>();
        putCheckedState("ZaxTextClub", attributes);
        putCheckedState("ZaxMailClub", attributes);
        attributes.put("zip_code", zipCodeField.getText().toString());
        return attributes;
    }

    private void putCheckedState(String key, Map<String, String> attributes) {
        // Writes "1" or "0", and setCheckedFromAttributes reads both back correctly, so a round
        // trip keeps each club's state.
        attributes.put(key, checkBoxes.get(key).isChecked() ? "1" : "0");
    }
}
