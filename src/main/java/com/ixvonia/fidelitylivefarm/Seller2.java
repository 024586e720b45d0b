/*
 * Computes a property seller's equity, closing costs and net proceeds from a sale price, mortgages
 * and cost figures passed in as intent extras, and shares the on-screen sheet as a PDF. Owner's
 * title and escrow amounts come from the wsTitle service asynchronously. Each reply lands in
 * Wsdl2CodeFinished, which counts replies in AsyncCounter and, once both have arrived after a
 * Send, sums all costs and writes the totals. Values are put on screen as plain decimals, and a
 * TextWatcher on each view rewrites them as US currency, so later reads strip "$" and "," before
 * parsing. The email button copies the figures into a Seller object and hands it to
 * DownloadFilesTask, which loads two HTML templates in the background, fills their placeholders on
 * the UI thread and generates the PDF.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;
import com.ixvonia.fidelitylivefarm.webservices.IWsdl2CodeEvents;
import com.ixvonia.fidelitylivefarm.webservices.Seller;
import com.ixvonia.fidelitylivefarm.webservices.wsTitle;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Implements IWsdl2CodeEvents so that it can hand itself, through ctx, to wsTitle as the receiver
 * of the service replies.
 */
public class Seller2 extends Activity implements IWsdl2CodeEvents {

	    protected Button ButtonSend;
        protected ImageButton menuOptions;
        protected TextView EquityView;
        protected EditText FirstView;
        protected EditText SecondView;
        protected EditText PriceView;
        protected TextView BrokerageView;
        protected EditText BrokerView;
        protected TextView TotCosts;
        protected TextView TotalView;
        protected CheckBox Check1;
        protected CheckBox Check2;
        protected Spinner spinner;
        protected TextView OwnerView;
        protected TextView EscrowView;
        protected EditText FedexView;
        protected TextView ReconView;
        protected TextView TaxView;
        protected Button ButtonBack;
        protected Dialog myDialog;
        /**
         * Set by the spinner listener; Send and the email button use it to look up the brokerage
         * percentage entry.
         */
        protected int globalpos;
        protected TextView emailaddr;
        protected ImageView imgMenuBack;
    protected Button ButtonSendEmail;
    String NAME = "";
    String ADDRESS = "";
    String APIKEY="";
    /**
     * Raw numeric strings from the extras or the saved state. FIRST and SECOND are replaced by
     * "0.00" when empty; most other reads prefix "0" so that an empty string parses as zero.
     */
    String PRICE = "";
    String FIRST = "";
    String SECOND = "";
    String REPAIR = "";
    String COSTS = "";
    String WARRANTY = "";
    String MISC = "";
    /**
     * Last owner's title and escrow figures from the service, kept as raw strings. They stay "0"
     * until a reply other than "No" arrives, and the totals read them directly instead of the
     * formatted views.
     */
    String OWNERTITLE="0";
    String ESCROW="0";
    /**
     * Reply counter. Send sets it to 1 and each getHomeOwner or getEscrow reply adds one, so the
     * totals run at 3, once both replies are in, and the counter then drops back to 1. It starts
     * at 0, so the two replies to the calls made in onCreate leave it at 2 on their own.
     */
    int AsyncCounter=0;

    private ProgressDialog progressDialog;
    Context ctx;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller2);
        // Kept for the anonymous listeners and for wsTitle, which is given this activity as its
        // IWsdl2CodeEvents receiver.
        ctx = this;


        imgMenuBack = (ImageView) findViewById(R.id.back_btn);
        ButtonSend = (Button)findViewById(R.id.btnsend);
        ButtonBack = (Button)findViewById(R.id.btnback);
        ButtonSendEmail = (Button)findViewById(R.id.btnsendemail);
        EquityView=(TextView) findViewById(R.id.textEquityView);
        FirstView=(EditText)findViewById(R.id.textFirstView);
        SecondView=(EditText)findViewById(R.id.textSecondView);
        PriceView=(EditText)findViewById(R.id.textPriceView);
        BrokerageView=(TextView)findViewById(R.id.textBrokerageView);
        BrokerView=(EditText)findViewById(R.id.textBrokerFeeView);
        TotCosts=(TextView)findViewById(R.id.textTotCostsView);
        Check1=(CheckBox)findViewById(R.id.checkBox1);
        Check2=(CheckBox)findViewById(R.id.checkRecon);
        TaxView=(TextView)findViewById(R.id.textTaxesEditView);
        OwnerView=(TextView)findViewById(R.id.textOwnerFeeView);
        EscrowView=(TextView)findViewById(R.id.textEscrowFeeView);
        ReconView=(TextView)findViewById(R.id.textReconFeeView);
        FedexView=(EditText)findViewById(R.id.textFedexFeeView);
        TotalView=(TextView) findViewById(R.id.textTotSellerView);
        spinner=(Spinner)findViewById(R.id.percentage_spinner);

        TextView tv= (TextView) findViewById (R.id.titleTxt);
        tv.setText("Seller");


        // These views show computed values only; removing the key listener stops typing into them,
        // while setText still works.
        EquityView.setKeyListener(null);
        OwnerView.setKeyListener(null);
        EscrowView.setKeyListener(null);
        TaxView.setKeyListener(null);
        BrokerageView.setKeyListener(null);
        TotCosts.setKeyListener(null);
        TotalView.setKeyListener(null);


        // On first launch the figures come from the extras; after recreation they come from the
        // keys written by onSaveInstanceState, which must match these. Every extra is expected to
        // be present: a missing one reads as null, and FIRST.length() or the parse calls then
        // throw.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            APIKEY=extras.getString("APIKEY");
            PRICE=extras.getString("PRICE");
            FIRST=extras.getString("FIRST");
            SECOND=extras.getString("SECOND");
            REPAIR=extras.getString("REPAIR");
            COSTS=extras.getString("COSTS");
            WARRANTY=extras.getString("WARRANTY");
            MISC=extras.getString("MISC");
            NAME=extras.getString("NAME");
            ADDRESS=extras.getString("ADDRESS");
        } else {
            APIKEY= (String) savedInstanceState.getSerializable("APIKEY");
            PRICE= (String) savedInstanceState.getSerializable("PRICE");
            FIRST= (String) savedInstanceState.getSerializable("FIRST");
            SECOND= (String) savedInstanceState.getSerializable("SECOND");
            REPAIR= (String) savedInstanceState.getSerializable("REPAIR");
            COSTS= (String) savedInstanceState.getSerializable("COSTS");
            WARRANTY= (String) savedInstanceState.getSerializable("WARRANTY");
            MISC= (String) savedInstanceState.getSerializable("MISC");
            NAME= (String) savedInstanceState.getSerializable("NAME");
            ADDRESS= (String) savedInstanceState.getSerializable("ADDRESS");
        }

        imgMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ButtonSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {

                // Empty mortgage fields become "0.00" so that the parse does not throw. The change
                // is stored in the field, so later reads and onSaveInstanceState see "0.00".
                if (FIRST.length()==0){
                    FIRST="0.00";
                }
                if (SECOND.length()==0){
                    SECOND="0.00";
                }

                // Equity is the price minus both mortgages, e.g. 300000 - 150000 - 50000 = 100000.
                // It is shown as "100000.00" and the watcher turns that into "$100,000.00". PRICE
                // gets no "0" prefix here, so it must hold a number.
                double equity = (Double.parseDouble(PRICE)-Double.parseDouble(FIRST)-Double.parseDouble(SECOND));
                // Brokerage is the price times the spinner percentage over 100, e.g. 300000 at an
                // entry of 6 gives 18000.
                float brokerage = (Float.parseFloat(PRICE)*(Float.parseFloat((String)spinner.getItemAtPosition(globalpos))/100));

                // Two decimals: the watchers read every digit after the point as cents.
                EquityView.setText(String.format(Locale.US, "%.2f", equity));
                BrokerageView.setText(String.format(Locale.US, "%.2f", brokerage));

                if (Check1.isChecked())
                {
                    // The tax is the price per thousand times 5.1, e.g. 300000 / 1000 * 5.1 =
                    // 1530, shown as "1530.00".
                    float tax = new Float(Float.parseFloat(PRICE)/1000.0F * Float.parseFloat("5.1"));

                    TaxView.setText(String.format(Locale.US, "%.2f", tax));
                }
                else
                {

                    // Already in currency form; the TaxView watcher parses "$0.00" back to the
                    // same text.
                    TaxView.setText("$0.00");
                }
                // Resets the reply counter so that the two replies below bring it to 3 and trigger
                // the totals in Wsdl2CodeFinished.
                AsyncCounter=1;
                // Each request has its own try, so a failure to start one still lets the other go
                // out; a failure shows its message in a dialog.
                wsTitle wsTitle= new wsTitle((IWsdl2CodeEvents) ctx);

                try {
                    wsTitle.getHomeOwnerAsync(APIKEY,PRICE);
                } catch (Exception e) {
                    showAlertDialog("Message", e.getMessage(), ctx);
                }
                try {
                    wsTitle.getEscrowAsync(APIKEY,PRICE);
                } catch (Exception e) {
                    showAlertDialog("Message", e.getMessage(), ctx);
                }
            }
        });




        ButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ButtonSendEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog stays up until DownloadFilesTask's onPostExecute dismisses it, and
                // the user can cancel it.
                progressDialog = ProgressDialog.show(Seller2.this, "Please wait ...",
                        "Processing ...", true);
                progressDialog.setCancelable(true);
                if(progressDialog.isShowing())
                {

                } else
                {
                    progressDialog.show();
                }

                Seller Seller= new Seller();

                    // Same empty-to-"0.00" default as Send, so the float parses below do not
                    // throw.
                    if (FIRST.length()==0){
                        FIRST="0.00";
                    }
                    if (SECOND.length()==0){
                        SECOND="0.00";
                    }

                    // Recomputed here in float with the same formula as Send, not read back from
                    // the screen.
                    float equity = (Float.parseFloat(PRICE)-Float.parseFloat(FIRST)-Float.parseFloat(SECOND));
                    float brokerage = (Float.parseFloat(PRICE)*(Float.parseFloat((String)spinner.getItemAtPosition(globalpos))/100));

                    float equity_after_closing_costs = 0;
                    if(Check1.isChecked())
                    {
                        equity_after_closing_costs = Float.parseFloat(PRICE) - equity - Float.parseFloat("5.1");
                    }



                // The raw inputs get a "0" prefix so that an empty string parses as 0; a leading
                // zero does not change a number.
                Seller.name = NAME;
                Seller.propertyAddress = ADDRESS;
                Seller.salePrice = Float.parseFloat("0"+PRICE);
                Seller.lessFirstMortgage = Float.parseFloat("0"+FIRST);
                Seller.lessSecondMortgage = Float.parseFloat("0"+SECOND);
                Seller.closingCosts = Float.parseFloat("0"+COSTS);
                Seller.repairs = Float.parseFloat("0"+REPAIR);
                Seller.homeWarranty = Float.parseFloat("0"+WARRANTY);
                Seller.miscellaneous = Float.parseFloat("0"+MISC);
                Seller.sellersEquity = equity;
                Seller.brokerage = brokerage;
                // Integer.parseInt needs the spinner entry to be a whole number, while the other
                // reads of the same entry accept decimals.
                Seller.brokeragePerc = Integer.parseInt((String)spinner.getItemAtPosition(globalpos));


                // On-screen values are read back after stripping "$" and ",", e.g. "$1,530.00"
                // becomes "1530.00".
                Seller.reconveyance = Float.parseFloat("0"+ReconView.getText().toString().replaceAll("[$,]",""));
                Seller.ownerTitleInsurance = Float.parseFloat("0"+OwnerView.getText().toString().replaceAll("[$,]",""));
                Seller.escrow = Float.parseFloat("0"+EscrowView.getText().toString().replaceAll("[$,]",""));
                Seller.transferTaxes = Float.parseFloat("0"+TaxView.getText().toString().replaceAll("[$,]",""));
                Seller.fedexFee = Float.parseFloat("0"+FedexView.getText().toString().replaceAll("[$,]",""));
                Seller.brokerTransaction = Float.parseFloat("0"+BrokerView.getText().toString().replaceAll("[$,]",""));
                Seller.totalCosts = Float.parseFloat("0"+TotCosts.getText().toString().replaceAll("[$,]",""));
                // A negative total reads as "-1234.50". With the prefix it becomes "0-1234.50",
                // which is not a number, so "0-" is turned back into "-".
                Seller.sellersApproxProc = Float.parseFloat(("0"+TotalView.getText().toString().replaceAll("[$,]","")).replace("0-","-"));

                // Moves the template and PDF work onto DownloadFilesTask.
                callEmailClient(Seller);
            }
        });

        // Each watcher below removes itself before setText so that rewriting the text does not
        // call it again, then adds itself back for later changes.
        EquityView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(EquityView.getText())&&s.toString().length()>0) {
                    EquityView.removeTextChangedListener(this);

                    // Drops "$", "," and the point, then pads so that the last two digits are
                    // cents: "100000.00" gives "10000000", which is $100,000.00. The text must
                    // contain a point, because substring(-1) throws.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    String cleanString2 = "";
                    // With only one digit after the point, as in "5.5", one "0" is appended so the
                    // digits still count as cents.
                    cleanString2= s.toString().substring(s.toString().indexOf("."));
                    if (cleanString2.length()<3)
                    {
                        cleanString+="0";
                    }
                    double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                    // The digit strip drops a minus sign; an underwater sale keeps it.
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((s.toString().startsWith("-") ? -parsed : parsed)/100);

                    EquityView.setText(formatted);
                    EquityView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        OwnerView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(OwnerView.getText())&&s.toString().length()>0) {
                    OwnerView.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[$,.]", "");

                    // Unlike the other read-only views, this one accepts text without a point:
                    // "850" gets "00" and becomes $850.00, while "850.5" gets "0" and becomes
                    // $850.50.
                    if (s.toString().indexOf(".")>0)
                    {
                        if ((s.toString().substring(s.toString().indexOf("."))).length()<3)
                        {
                            cleanString+="0";
                        }
                    }
                    else
                    {
                        cleanString+="00";
                    }

                    double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    OwnerView.setText(formatted);
                    OwnerView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


        EscrowView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(EscrowView.getText())&&s.toString().length()>0) {
                    EscrowView.removeTextChangedListener(this);

                    // Wsdl2CodeFinished writes the halved escrow with two decimals, so the point
                    // needed below is present.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    String cleanString2 = "";
                    cleanString2= s.toString().substring(s.toString().indexOf("."));
                    if (cleanString2.length()<3)
                    {
                        cleanString+="0";
                    }
                    double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    EscrowView.setText(formatted);
                    EscrowView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        BrokerageView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(BrokerageView.getText())&&s.toString().length()>0) {
                    BrokerageView.removeTextChangedListener(this);

                    // Send and the spinner listener write this view with %.2f, so it has a point
                    // and two decimals.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    String cleanString2 = "";
                    cleanString2= s.toString().substring(s.toString().indexOf("."));
                    if (cleanString2.length()<3)
                    {
                        cleanString+="0";
                    }
                    double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    BrokerageView.setText(formatted);
                    BrokerageView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


        TotCosts.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(TotCosts.getText())&&s.toString().length()>0) {
                    TotCosts.removeTextChangedListener(this);

                    // Only Wsdl2CodeFinished writes this view, with %.2f.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    String cleanString2 = "";
                    cleanString2= s.toString().substring(s.toString().indexOf("."));
                    if (cleanString2.length()<3)
                    {
                        cleanString+="0";
                    }
                    double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    TotCosts.setText(formatted);
                    TotCosts.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


        TotalView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(TotalView.getText())&&s.toString().length()>0) {
                    TotalView.removeTextChangedListener(this);

                    // Only Wsdl2CodeFinished writes this view, with %.2f.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    String cleanString2 = "";
                    cleanString2= s.toString().substring(s.toString().indexOf("."));
                    if (cleanString2.length()<3)
                    {
                        cleanString+="0";
                    }
                    double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                    // The digit strip drops a minus sign; an underwater sale keeps it.
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((s.toString().startsWith("-") ? -parsed : parsed)/100);

                    TotalView.setText(formatted);
                    TotalView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        TaxView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(TaxView.getText())&&s.toString().length()>0) {
                    TaxView.removeTextChangedListener(this);

                    // Send and Check1 write either %.2f text or "$0.00", so a point is present in
                    // both cases.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    String cleanString2 = "";
                    cleanString2= s.toString().substring(s.toString().indexOf("."));
                    if (cleanString2.length()<3)
                    {
                        cleanString+="0";
                    }
                    double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    TaxView.setText(formatted);
                    TaxView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


        ReconView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(ReconView.getText())&&s.toString().length()>0) {
                    ReconView.removeTextChangedListener(this);

                    // Check2 writes "121.0" here. Stripping gives "1210", one padding "0" gives
                    // 12100 cents, and the view shows $121.00.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    String cleanString2 = "";
                    cleanString2= s.toString().substring(s.toString().indexOf("."));
                    if (cleanString2.length()<3)
                    {
                        cleanString+="0";
                    }
                    double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    ReconView.setText(formatted);
                    ReconView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


        FedexView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(FedexView.getText())&&s.toString().length()>0) {
                    FedexView.removeTextChangedListener(this);

                    // An editable field in which every typed digit shifts in as cents: typing 1,
                    // 2, 5 shows $0.01, $0.12, then $1.25. The "0" prefix makes text with no
                    // digits left, such as "$", parse as 0.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    double parsed = Double.parseDouble("0" + cleanString.replaceAll("[^\\d]", ""));
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    FedexView.setText(formatted);
                    // Puts the cursor after the last digit so that the next keystroke is appended
                    // there.
                    FedexView.setSelection(formatted.length());
                    FedexView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        BrokerView.addTextChangedListener(new TextWatcher() {
            private String current = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(BrokerView.getText())&&s.toString().length()>0) {
                    BrokerView.removeTextChangedListener(this);

                    // Same cents-entry scheme as the Fedex field, with the cursor kept at the end.
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    double parsed = Double.parseDouble("0" + cleanString.replaceAll("[^\\d]", ""));
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));

                    BrokerView.setText(formatted);
                    BrokerView.setSelection(formatted.length());
                    BrokerView.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // The percentages come from R.array.percentage_array; each entry must parse as a number,
        // because the listener, Send and the email button all parse it.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.percentage_array, R.layout.spinner_item);

        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        // Recomputes only the brokerage when the percentage changes. The total
                        // costs and proceeds update on the next Send.
                        float brokerage = (Float.parseFloat(PRICE)*(Float.parseFloat((String)parent.getItemAtPosition(pos))/100));
                        globalpos=pos;

                        BrokerageView.setText(String.format(Locale.US, "%.2f", brokerage));
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do nothing.
                    }
                });

        // Starts on the sixth entry; the selection listener then sets globalpos and the first
        // brokerage figure.
        spinner.setSelection(5);

        Check1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (((CheckBox)v).isChecked()) // CHECK
                {
                    // Same price-per-thousand formula as Send. Only TaxView changes here, and the
                    // totals pick it up on the next Send.
                    float tax = new Float(Float.parseFloat(PRICE)/1000.0F * Float.parseFloat("5.1"));

                    TaxView.setText(String.format(Locale.US, "%.2f", tax));
                }
                else  // UNCHECK
                {
                    TaxView.setText("$0.00");
                }

            }
        });

        Check2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (((CheckBox)v).isChecked()) // CHECK
                {
                    // A fixed 121.00. Float.toString gives "121.0", which the ReconView watcher
                    // turns into "$121.00". The totals include it on the next Send.
                    float reconveyance = Float.parseFloat("121.00");

                    ReconView.setText(Float.toString(reconveyance));
                }
                else  // UNCHECK
                {
                    ReconView.setText("$0.00");
                }

            }
        });


        String[] items = new String[] { "Black birch", "Bolean birch", "Canoe birch", "Cherry birch", "European weeping birch" };

        // Requests the owner's title and escrow as soon as the screen opens, so that those views
        // are filled before the first Send.
        wsTitle wsTitle= new wsTitle((IWsdl2CodeEvents) ctx);
        try {
                wsTitle.getHomeOwnerAsync(APIKEY,PRICE);
                } catch (Exception e) {
                showAlertDialog("Message", e.getMessage(), ctx);
            }
        try {
                wsTitle.getEscrowAsync(APIKEY,PRICE);
            } catch (Exception e) {
                showAlertDialog("Message", e.getMessage(), ctx);
            }


    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        // Replies are told apart by methodName, and each branch is checked on its own.
        if (methodName.equals("sendSellerNotificacion")) {
            Toast.makeText(ctx, "Email Sent", Toast.LENGTH_LONG).show();

        }
        if(methodName.equals("getHomeOwner")){
            AsyncCounter++;
            // A "No" reply shows a dialog but still counts, so the totals can run with the stored
            // OWNERTITLE, which is "0" if no earlier reply came.
            if(Data.toString().equals("No")) {
                showAlertDialog("Message", "Rate not found", ctx);
            }
            else
            {
                // Kept raw for the totals; the view shows it as currency through the OwnerView
                // watcher.
                OWNERTITLE=Data.toString();

                OwnerView.setText(OWNERTITLE);
            }
        }

        if(methodName.equals("getEscrow")){
            AsyncCounter++;
            if(Data.toString().equals("No")) {
                showAlertDialog("Message", "Rate not found", ctx);
            }
            else
            {
                ESCROW=Data.toString();

                // Only half of the service's escrow figure is shown, e.g. "2400" gives 1200.00;
                // the totals halve ESCROW in the same way.
                float escrow2 = new Float((Float.parseFloat("0"+ESCROW))/2.0F);
                EscrowView.setText(String.format(Locale.US, "%.2f", escrow2));
            }
        }


        // Runs once both replies have arrived since Send set the counter to 1. The tax term adds
        // ".00" when the cleaned text has no point, so "1530" and "1530.00" parse the same, and
        // the "0" prefixes make empty views count as zero.
        if(AsyncCounter>2) {
            // Owner title and escrow come from the stored service strings, not from the formatted
            // views. Brokerage, reconveyance, tax, broker and fedex fees are read back from the
            // on-screen text.
            // Summed in double: float loses the cents of six-figure amounts.
            double totalCosts = Double.parseDouble("0"+REPAIR)
                    + Double.parseDouble("0" + COSTS)
                    + Double.parseDouble("0" + WARRANTY)
                    + Double.parseDouble("0" + MISC)
                    + Double.parseDouble("0" + OWNERTITLE)
                    + Double.parseDouble("0" + ESCROW) / 2
                    + Double.parseDouble("0" + BrokerageView.getText().toString().replaceAll("[$,]", ""))
                    + Double.parseDouble("0" + ReconView.getText().toString().replaceAll("[$,]", ""))
                + (TaxView.getText().toString().replaceAll("[$,]", "").indexOf(".")<1?Double.parseDouble("0" + TaxView.getText().toString().replaceAll("[$,]", "")+".00"):Double.parseDouble("0" + TaxView.getText().toString().replaceAll("[$,]", "")))
                + Double.parseDouble("0" + BrokerView.getText().toString().replaceAll("[$,]", ""))
                + Double.parseDouble("0" + FedexView.getText().toString().replaceAll("[$,]", ""));

            // Written with %.2f so that the TotCosts watcher finds a point and shows currency.
            TotCosts.setText(String.format(Locale.US, "%.2f", totalCosts));
            // Proceeds are the price minus both mortgages minus all costs, e.g. 300000 - 150000 -
            // 0 - 25000 = 125000.00. The result can be negative.
            double tot = (Double.parseDouble("0" + PRICE) - Double.parseDouble("0" + FIRST) - Double.parseDouble("0" + SECOND)) - totalCosts;

            TotalView.setText(String.format(Locale.US, "%.2f", tot));
            // Back to 1 so that the next pair of replies triggers the totals again.
            AsyncCounter=1;
        }


    }

    @Override
    public void Wsdl2CodeEndedRequest() {

    }

    @Override
    public void Wsdl2CodeStartedRequest() {

    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex) {
        // Any service exception ends in a dialog showing its message.
        showAlertDialog("Message", ex.getMessage(), ctx);
    }

    /**
     * Writes the text to Seller.html in the public Documents directory, replacing any earlier
     * file, and returns that file. The stream is closed in finally even when the write throws, and
     * the IOException still reaches the caller. getBytes uses the platform default charset.
     */
    private File writeLogFile(String text) throws IOException {
        final File path =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS
                );

// Make sure the path directory exists.
        path.mkdirs();

        final File out = new File(path, "Seller" + ".html");
        final OutputStream outputStream =
                new BufferedOutputStream(new FileOutputStream(out));
        try {
            outputStream.write(text.getBytes());
            outputStream.flush();
        } finally {
            outputStream.close();
        }
        return out;
    }

    /**
     * Starts the background task, with the Seller object as its single parameter.
     */
    private void callEmailClient(Seller Seller){

        DownloadFilesTask download = new DownloadFilesTask();
        download.execute(Seller);
    }

    /**
     * Loads the mail templates, fills them with the seller's figures
     * and shares the on-screen sheet as a PDF.
     */
    private class DownloadFilesTask extends AsyncTask<Seller, Integer, String> {

        /**
         * Both templates build up here on the worker thread. They are read in onPostExecute, which
         * runs on the UI thread after doInBackground returns.
         */
        String template="";
        String template2="";
        Seller sellerobject;
        @Override

        protected String doInBackground(Seller... NewSeller) {

            // Only the first argument is used.
            sellerobject=NewSeller[0];

            // Lines are joined with no separator, so the first template ends up as a single line.
            // A read error shows a toast and keeps whatever had been read before it.
            try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                new URL("https://templates.example/sellernotif.html").openStream()))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    String ANT=template;
                    template=ANT+inputLine;
                }

            } catch (final Exception e) {
                // Toasts must be shown on the UI thread, so this worker thread posts them through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Load template error:"+e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                new URL("https://templates.example/sellernotif_gmail.html").openStream()))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    String ANT=template2;
                    // Unlike the first template, each line here is followed by "\n" and the system
                    // line separator.
                    template2=ANT+inputLine+"\n"+System.getProperty("line.separator");
                }

            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Load template error:"+e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }


            // onPostExecute reads the template fields, not this returned value.
            return template;

        }

        @Override
        protected void onPostExecute(final String result) {
            // This pattern formats 1234.5 as "$1,234.50" and -1234.5 as "-$1,234.50".
            DecimalFormat formatter = new DecimalFormat("$#,###,###,##0.00");
            // Each placeholder is replaced everywhere it occurs, and one the template lacks is
            // skipped without error. The ""+ turns a null name or address into the text "null".
            template=template.replace("{Tab}","Seller");
            template=template.replace("{Name}",""+sellerobject.name);
            template=template.replace("{PropertyAddress}",""+sellerobject.propertyAddress);
            template=template.replace("{SalePrice}",formatter.format(sellerobject.salePrice));
            template=template.replace("{LessFirstMortgage}",formatter.format(sellerobject.lessFirstMortgage));
            template=template.replace("{LessSecondMortgage}",formatter.format(sellerobject.lessSecondMortgage));
            template=template.replace("{ClosingCosts}",formatter.format(sellerobject.closingCosts));
            template=template.replace("{Repairs}",formatter.format(sellerobject.repairs));
            template=template.replace("{HomeWarranty}",formatter.format(sellerobject.homeWarranty));
            template=template.replace("{Miscellaneous}",formatter.format(sellerobject.miscellaneous));
            template=template.replace("{BrokeragePerc}",String.valueOf(sellerobject.brokeragePerc));
            template=template.replace("{Brokerage}",formatter.format(sellerobject.brokerage));

            template=template.replace("{OwnerTitleInsurance}",formatter.format(sellerobject.ownerTitleInsurance));
            template=template.replace("{Escrow}",formatter.format(sellerobject.escrow));
            template=template.replace("{Reconveyance}",formatter.format(sellerobject.reconveyance));
            template=template.replace("{TransferTaxes}",formatter.format(sellerobject.transferTaxes));
            template=template.replace("{FedexFee}",formatter.format(sellerobject.fedexFee));
            template=template.replace("{BrokerTransaction}",formatter.format(sellerobject.brokerTransaction));

            template=template.replace("{SellersEquity}",formatter.format(sellerobject.sellersEquity));
            template=template.replace("{TotalCosts}",formatter.format(sellerobject.totalCosts));
            template=template.replace("{SellersApproxProc}",formatter.format(sellerobject.sellersApproxProc));

            // The same placeholders, filled into the second template.
            template2 =template2.replace("{Tab}","Seller");
            template2 =template2.replace("{Name}",""+sellerobject.name);
            template2 =template2.replace("{PropertyAddress}",""+sellerobject.propertyAddress);
            template2 =template2.replace("{SalePrice}",formatter.format(sellerobject.salePrice));
            template2 =template2.replace("{LessFirstMortgage}",formatter.format(sellerobject.lessFirstMortgage));
            template2 =template2.replace("{LessSecondMortgage}",formatter.format(sellerobject.lessSecondMortgage));
            template2 =template2.replace("{ClosingCosts}",formatter.format(sellerobject.closingCosts));
            template2 =template2.replace("{Repairs}",formatter.format(sellerobject.repairs));
            template2 =template2.replace("{HomeWarranty}",formatter.format(sellerobject.homeWarranty));
            template2 =template2.replace("{Miscellaneous}",formatter.format(sellerobject.miscellaneous));
            template2 =template2.replace("{BrokeragePerc}",String.valueOf(sellerobject.brokeragePerc));
            template2 =template2.replace("{Brokerage}",formatter.format(sellerobject.brokerage));

            template2 =template2.replace("{OwnerTitleInsurance}",formatter.format(sellerobject.ownerTitleInsurance));
            template2 =template2.replace("{Escrow}",formatter.format(sellerobject.escrow));
            template2 =template2.replace("{Reconveyance}",formatter.format(sellerobject.reconveyance));
            template2 =template2.replace("{TransferTaxes}",formatter.format(sellerobject.transferTaxes));
            template2 =template2.replace("{FedexFee}",formatter.format(sellerobject.fedexFee));
            template2 =template2.replace("{BrokerTransaction}",formatter.format(sellerobject.brokerTransaction));

            template2 =template2.replace("{SellersEquity}",formatter.format(sellerobject.sellersEquity));
            template2 =template2.replace("{TotalCosts}",formatter.format(sellerobject.totalCosts));
            template2 =template2.replace("{SellersApproxProc}",formatter.format(sellerobject.sellersApproxProc));



            // Renders the lytContent layout as it is shown on screen into a PDF named
            // Seller-Sheet, without opening it. The success callback passes the file path to
            // sharePdf.
            PdfGenerator.getBuilder()
                    .setContext(Seller2.this)
                    .fromViewSource()
                    .fromView(findViewById(R.id.lytContent))
                    .setFileName("Seller-Sheet")
                    .openPDAfterGeneration(false)
                    .build(new PdfGeneratorListener() {

                        @Override
                        public void onFailure(FailureResponse failureResponse) {
                            super.onFailure(failureResponse);
                        }

                        @Override
                        public void showLog(String log) {
                            super.showLog(log);
                        }

                        @Override
                        public void onStartPDFGeneration() {

                        }

                        @Override
                        public void onFinishPDFGeneration() {

                        }

                        @Override
                        public void onSuccess(SuccessResponse response) {
                            super.onSuccess(response);
                            String path = response.getPath();
                            sharePdf(path);
                        }
                    });

            // Dismisses the dialog opened by the email button.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();

            }

        }

    }
    private void sharePdf(String path) {
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for this app. The path must lie under a directory that the provider exposes, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, ctx.getApplicationContext()
                .getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "Seller’s Cost Breakdown");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Seller’s Cost Breakdown");
        startActivity(Intent.createChooser(intent, "Seller’s Cost Breakdown"));
    }
    /**
     * Shows alertMessage as the dialog title with a single Ok button that cancels the dialog.
     */
    public void showAlertDialog(String title, String alertMessage, Context context) {
        AlertDialog.Builder alertdialogueBuilder = new AlertDialog.Builder(
                context);
        alertdialogueBuilder.setTitle(alertMessage);

        alertdialogueBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertdialogueBuilder.create().show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the raw input strings across recreation, under the keys onCreate reads back.
        // OWNERTITLE, ESCROW and AsyncCounter are not saved; onCreate requests the service values
        // again.
        super.onSaveInstanceState(outState);
        outState.putSerializable("APIKEY", APIKEY);
        outState.putSerializable("PRICE", PRICE);
        outState.putSerializable("FIRST", FIRST);
        outState.putSerializable("SECOND", SECOND);
        outState.putSerializable("REPAIR", REPAIR);
        outState.putSerializable("COSTS", COSTS);
        outState.putSerializable("WARRANTY", WARRANTY);
        outState.putSerializable("MISC", MISC);
        outState.putSerializable("NAME", NAME);
        outState.putSerializable("ADDRESS", ADDRESS);
    }

    }
