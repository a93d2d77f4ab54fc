/*
 * A form for publishing a station share whose fields depend on a StationShareConfig that must be
 * set before onCreateView. Without it, no views are bound and the submit button gets no listener.
 * When the config offers input choices, a spinner lists them, and its selection value (a, b or c)
 * decides which of the price, quantity, weight and date rows are visible. On submit,
 * checkShareInputs validates the visible fields and builds name/value parameters, returning null
 * on any failure. A background task sends these parameters through StationDataBackend and finishes
 * the activity when the reply is "1".
 */
package com.ralberio.fragments.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ralberio.R;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.bean.StationShareConfig;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.DialogTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StnFragmentPubShare extends Fragment {
    private Activity activity;

    /**
     * Supplies the share type and the spinner's input choices; read in onCreateView and again on
     * every submit.
     */
    private StationShareConfig shareConfig = null;


    private RadioGroup dateRg;

    private EditText shareText;


    /**
     * Row containers toggled as a group; the EditTexts below live inside them.
     */
    private View typeLy;
    private View priceLy;
    private View quantityLy;
    private View weightLy;
    private View dateLy;

    private Spinner itypeSpinner;

    private EditText priceText;
    private EditText quantityText;
    private EditText weightText;

    private View submitBtn;

    public StationShareConfig getShareConfig() {
        return this.shareConfig;
    }

    public void setShareConfig(StationShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }


    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stn_pub_share, container, false);

        if (shareConfig != null) {

            typeLy = rootView.findViewById(R.id.stnpubshare_typely);
            priceLy = rootView.findViewById(R.id.stnpubshare_pricely);
            quantityLy = rootView.findViewById(R.id.stnpubshare_quantityly);
            weightLy = rootView.findViewById(R.id.stnpubshare_weightly);
            dateLy = rootView.findViewById(R.id.stnpubshare_dately);

            itypeSpinner = (Spinner) rootView.findViewById(R.id.stnpushare_itype_spinner);

            priceText = (EditText) rootView.findViewById(R.id.stnpubshare_price);
            quantityText = (EditText) rootView.findViewById(R.id.stnpubshare_quantity);
            weightText = (EditText) rootView.findViewById(R.id.stnpubshare_weight);


            shareText = (EditText) rootView.findViewById(R.id.stnpubshare_sharetext);
            dateRg = (RadioGroup) rootView.findViewById(R.id.stnpubshare_date);

            submitBtn = rootView.findViewById(R.id.stnpushare_pubbtn);

            // Every optional row starts hidden; only the spinner listener and the input-choice
            // check reveal them.
            typeLy.setVisibility(View.GONE);
            priceLy.setVisibility(View.GONE);
            quantityLy.setVisibility(View.GONE);
            weightLy.setVisibility(View.GONE);
            dateLy.setVisibility(View.GONE);

            // With no input choices, the spinner gets no adapter and no listener, so only the
            // free-text field remains.
            if (shareConfig.getInputChoices().size() > 0) {
                typeLy.setVisibility(View.VISIBLE);
                final ArrayAdapter<SpinnerItem> typeAdapter = new ArrayAdapter<SpinnerItem>(
                        this.activity, android.R.layout.simple_spinner_item,
                        shareConfig.getInputChoices()
                );
                typeAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                itypeSpinner.setAdapter(typeAdapter);
                // Attaching the listener after the adapter lets the spinner's initial selection
                // report through onItemSelected and show the matching rows.
                configSpinner();
            }
            configSubmitBtn();

        }


        return rootView;
    }

    /**
     * Returns null as soon as one check fails, after showing a toast or field error. Otherwise, it
     * returns uid, share_type, any typed fields and content, in that order.
     */
    private List<NameValuePair> checkShareInputs() {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();


        paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
        paramList.add(new BasicNameValuePair("share_type", this.shareConfig.getShareType()));

        // Share types "1" and "2" are trades driven by the spinner; any other type is a plain text
        // share.
        if ("1".equals(this.shareConfig.getShareType())
                || "2".equals(this.shareConfig.getShareType())) {
            SpinnerItem ss = (SpinnerItem) this.itypeSpinner.getSelectedItem();
            if (ss == null) {
                DialogTools.showToastTextInfo(this.activity, "请选择交易类型");
                return null;
            }
            // The parameter name embeds the share type, e.g. type "2" yields "b_type2" carrying
            // the selected item's id.
            String tradeName = "b_type" + this.shareConfig.getShareType();
            paramList.add(new BasicNameValuePair(tradeName, String.valueOf(ss.id)));

            // Type "2" suffixes every field name with "2", e.g. "value2" and "quantity2". Type "1"
            // uses the bare names "value" and "quantity".
            String datatail = "";
            if ("2".equals(this.shareConfig.getShareType()))
                datatail = "2";

            // Value "a" requires price, quantity and weight, matching the rows configSpinner shows
            // for it.
            if ("a".equals(ss.value)) {
                if ("".equals(this.priceText.getText().toString().trim())) {
                    this.priceText.setError("价格不能空");
                    return null;
                }
                if ("".equals(this.quantityText.getText().toString().trim())) {
                    this.quantityText.setError("数量不能空");
                    return null;
                }
                if ("".equals(this.weightText.getText().toString().trim())) {
                    this.weightText.setError("体重不能空");
                    return null;
                }

                paramList.add(new BasicNameValuePair("value" + datatail, this.priceText.getText().toString().trim()));
                paramList.add(new BasicNameValuePair("quantity" + datatail, this.quantityText.getText().toString().trim()));
                paramList.add(new BasicNameValuePair("weight" + datatail, this.weightText.getText().toString().trim()));
            }
            // Value "b" requires only price and quantity.
            if ("b".equals(ss.value)) {
                if ("".equals(this.priceText.getText().toString().trim())) {
                    this.priceText.setError("价格不能空");
                    return null;
                }
                if ("".equals(this.quantityText.getText().toString().trim())) {
                    this.quantityText.setError("数量不能空");
                    return null;
                }
                paramList.add(new BasicNameValuePair("value" + datatail, this.priceText.getText().toString().trim()));
                paramList.add(new BasicNameValuePair("quantity" + datatail, this.quantityText.getText().toString().trim()));
            }
            // Value "c" requires price, weight and a chosen date.
            if ("c".equals(ss.value)) {
                if ("".equals(this.priceText.getText().toString().trim())) {
                    this.priceText.setError("价格不能空");
                    return null;
                }
                if ("".equals(this.weightText.getText().toString().trim())) {
                    this.weightText.setError("体重不能空");
                    return null;
                }
                // getCheckedRadioButtonId is -1 when nothing is checked, so the lookup yields no
                // button and the user is told to pick a date.
                RadioButton rb = (RadioButton) this.dateRg.findViewById(this.dateRg.getCheckedRadioButtonId());
                if (rb == null) {
                    DialogTools.showToastTextInfo(this.activity, "请选择日期");
                    return null;
                }
                String stext = rb.getText().toString();

                String dateParam = "";
                // The date is sent as a code taken from the radio label: the today label gives
                // "1", the tomorrow label gives "2", and any other label leaves it empty.
                if ("今天".equals(stext)) {
                    dateParam = "1";
                } else if ("明天".equals(stext)) {
                    dateParam = "2";
                }

                paramList.add(new BasicNameValuePair("value" + datatail, this.priceText.getText().toString().trim()));
                paramList.add(new BasicNameValuePair("weight" + datatail, this.weightText.getText().toString().trim()));
                paramList.add(new BasicNameValuePair("date" + datatail, dateParam));

            }


        } else {
            // Only the non-trade share types require text; for types "1" and "2" the content may
            // be empty.
            if ("".equals(this.shareText.getText().toString().trim())) {
                this.shareText.setError("分享内容不能空");
                return null;
            }

        }
        // Content is appended for every share type, including trades, where it can be an empty
        // string.
        paramList.add(new BasicNameValuePair("content", this.shareText.getText().toString().trim()));


        return paramList;
    }

    private void configSubmitBtn() {
        this.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here because the listener outlives onCreateView and reads the
                // current config.
                if (shareConfig != null) {
                    final List<NameValuePair> paramList = checkShareInputs();
                    if (paramList != null) {
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                // Runs off the UI thread; the backend reply is a status string
                                // rather than a parsed result.
                                return StationDataBackend.submitStationShare(paramList);
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                // "1" means the share was accepted, so the hosting activity is
                                // closed. Any other reply is shown to the user as-is.
                                if ("1".equals(s)) {
                                    DialogTools.showToastTextInfo(activity, "分享成功");
                                    activity.finish();
                                } else {
                                    DialogTools.showToastTextInfo(activity, s);
                                }
                            }
                        }.execute();
                    }
                }
            }
        });
    }


    private void configSpinner() {
        if (this.itypeSpinner != null) {
            this.itypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the spinner's current item rather than using position, and ignores a
                    // null item.
                    SpinnerItem ss = (SpinnerItem) itypeSpinner.getSelectedItem();
                    if (ss != null) {
                        // Every row is hidden first, so switching from "a" to "b" removes the
                        // weight row instead of leaving it visible.
                        priceLy.setVisibility(View.GONE);
                        quantityLy.setVisibility(View.GONE);
                        weightLy.setVisibility(View.GONE);
                        dateLy.setVisibility(View.GONE);
                        if ("a".equals(ss.value)) {
                            priceLy.setVisibility(View.VISIBLE);
                            quantityLy.setVisibility(View.VISIBLE);
                            weightLy.setVisibility(View.VISIBLE);
                        }
                        if ("b".equals(ss.value)) {
                            priceLy.setVisibility(View.VISIBLE);
                            quantityLy.setVisibility(View.VISIBLE);
                        }
                        // The date row appears only for "c", the one value whose check reads
                        // dateRg.
                        if ("c".equals(ss.value)) {
                            priceLy.setVisibility(View.VISIBLE);
                            weightLy.setVisibility(View.VISIBLE);
                            dateLy.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected, all input rows are hidden, as in the initial layout.
                    priceLy.setVisibility(View.GONE);
                    quantityLy.setVisibility(View.GONE);
                    weightLy.setVisibility(View.GONE);
                    dateLy.setVisibility(View.GONE);
                }
            });
        }
    }

}
