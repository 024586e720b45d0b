/*
 * Shows a buyer's estimated closing costs and monthly payment in three loan tabs, CONV, FHA and
 * VA, while a fourth tab, CASH, starts Buyer1 instead. The inputs arrive as text in the launch
 * extras or the saved state and stay in fields for the life of the screen. A wsTitle client
 * requests a title rate from LOANAMOUNT and an escrow rate from PRICE. Wsdl2CodeFinished counts
 * the replies and writes the rates into the views of the tab named by TAB; from the second
 * completed pair of replies on, it also writes the totals, PMI and PMT payment there. A
 * TextWatcher on each result view rewrites every plain number written there as US dollar text. The
 * send buttons parse that text back into a Buyer, and DownloadFilesTask fetches two HTML
 * templates, fills their placeholders, renders the current tab's layout to a PDF and passes it to
 * a share chooser.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;
import com.ixvonia.fidelitylivefarm.webservices.Buyer;
import com.ixvonia.fidelitylivefarm.webservices.IWsdl2CodeEvents;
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
 * Implements IWsdl2CodeEvents so that a wsTitle built with this activity delivers its replies and
 * errors to the callbacks below. The views are looked up once in onCreate, and the input fields
 * keep their text until the activity is recreated.
 */
public class Buyer5 extends Activity  implements IWsdl2CodeEvents {
    /**
     * Holds this activity so the anonymous listeners, where this means the listener itself, can
     * pass the activity to Intent, Toast, the alert dialog and wsTitle.
     */
    Context ctx;
    /**
     * Yes from the end of onCreate until the first pair of rate replies has been counted, then No.
     * Wsdl2CodeFinished reads it to decide whether a completed pair only fills the rate views or
     * also computes the totals.
     */
    String AsyncInit;

    protected Dialog myDialog;

    protected ImageView imgMenuBack;
    protected TabHost tabMenu;
    protected ImageButton menuOptions;

    /**
     * Each control exists once per loan tab: the plain name belongs to CONV, and the _FHA and _VA
     * suffixes to the other two. The Calculate, Back and Send buttons of the three tabs behave
     * alike apart from the views they read.
     */
    protected Button ButtonBack;
    protected Button ButtonBack_FHA;
    protected Button ButtonBack_VA;
    protected Button ButtonCalculate;
    protected Button ButtonCalculate_FHA;
    protected Button ButtonCalculate_VA;
    protected Button ButtonSend;
    protected Button ButtonSend_FHA;
    protected Button ButtonSend_VA;
    protected TextView TitleView;
    protected TextView TitleView_FHA;
    protected TextView TitleView_VA;
    protected TextView EscrowView;
    protected TextView EscrowView_FHA;
    protected TextView EscrowView_VA;
    protected TextView TotalCostView;
    protected TextView TotalCostView_FHA;
    protected TextView TotalCostView_VA;
    protected TextView CashView;
    protected TextView CashView_FHA;
    protected TextView CashView_VA;
    /**
     * Shows the monthly PMI. Only CONV and FHA have this view, so the VA results never show a PMI
     * figure.
     */
    protected TextView PMTView;
    protected TextView PMTView_FHA;
    protected TextView PrincipalView;
    protected TextView PrincipalView_FHA;
    protected TextView PrincipalView_VA;
    protected TextView InsuranceView;
    protected TextView InsuranceView_FHA;
    protected TextView InsuranceView_VA;
    protected TextView PropertyTax;
    protected TextView PropertyTax_FHA;
    protected TextView PropertyTax_VA;
    protected TextView MonthlyView;
    protected TextView MonthlyView_FHA;
    protected TextView MonthlyView_VA;

    protected TextView emailaddr;


    /**
     * Inputs kept as text. onCreate fills them from the launch extras or the saved state, and
     * onSaveInstanceState writes them back. The totals parse them directly, while the send
     * handlers put a "0" in front first, so an empty value counts as 0 only on the send path.
     */
    String APIKEY   = "";
    String PRICE    = "";
    String LESS     = "";
    String LOANAMOUNT = "";
    String YEARS    = "";
    String PERC     = "";
    String PRIMARY  = "";
    String NEW      = "";
    String FEDEX    = "";
    String ENDOR    = "";
    String DOC      = "";
    String INSP     = "";
    String RECORD   = "";
    String HAZARD   = "";
    String WARRANTY = "";
    String TRANSFER = "";
    String CPL      = "";
    String BROKERT  = "";
    String MISC     = "";
    String LOANL    = "";
    String SELLERC  = "";
    /**
     * These start at "0" rather than empty because the total parses them without a prefix. They
     * hold the last title and escrow rates received, and a reply of No leaves the previous value
     * in place.
     */
    String OWNERTITLE  = "0";
    String ESCROW   = "0";
    String HOME     = "";
    String PROPTAX  = "";
    String PREPAID  = "";
    String TOTALP   = "";
    String EARNEST  = "";
    /**
     * The loan tab that rate replies and totals are written to. It starts from the extras and then
     * follows each loan tab the user selects; the tab listener never stores CASH here.
     */
    String TAB      = "";
    String NAME     = "";
    String ADDRESS  = "";
    String CITY     = "";
    String LESSPERC     = "";

    /**
     * Counts replies to getAlta and getEscrow in the current round. Each Calculate tap resets it
     * to 0, and two replies, found or not, complete a round.
     */
    int AsyncCounter = 0;
    /**
     * Looks up the views, restores the inputs, builds the tabs, attaches click listeners and a
     * formatting watcher to every result view, and starts the first rate fetch as its last step.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get Screen Objects
        setContentView(R.layout.buyer5);

        ctx = this;

        // CONV views. Every id here and in the two blocks below has to exist in R.layout.buyer5,
        // because a missing one leaves its field null and the listener setup later in onCreate
        // would then throw.
        ButtonBack   = (Button) findViewById(R.id.btnback);
        ButtonCalculate = (Button) findViewById(R.id.btncontinue);
        imgMenuBack    = (ImageView)findViewById(R.id.back_btn);
        InsuranceView = (TextView) findViewById(R.id.textInsuranceView);
        TitleView = (TextView) findViewById(R.id.textTitleView);
        EscrowView = (TextView) findViewById(R.id.textEscrowView);
        TotalCostView = (TextView) findViewById(R.id.textTotalClosingView);
        CashView = (TextView) findViewById(R.id.textCashView);
        PMTView = (TextView) findViewById(R.id.textPMIView);
        PrincipalView = (TextView) findViewById(R.id.textPrincipalView);
        PropertyTax = (TextView) findViewById(R.id.textPropTax2View);
        MonthlyView = (TextView) findViewById(R.id.textTotalMonthlyView);
        ButtonSend  = (Button) findViewById(R.id.btnsendemail_b);

        // FHA views, the same set as CONV with the _FHA suffix.
        ButtonBack_FHA   = (Button) findViewById(R.id.btnback_FHA);
        ButtonCalculate_FHA = (Button) findViewById(R.id.btncontinue_FHA);
        InsuranceView_FHA = (TextView) findViewById(R.id.textInsuranceView_FHA);
        TitleView_FHA = (TextView) findViewById(R.id.textTitleView_FHA);
        EscrowView_FHA = (TextView) findViewById(R.id.textEscrowView_FHA);
        TotalCostView_FHA = (TextView) findViewById(R.id.textTotalClosingView_FHA);
        CashView_FHA = (TextView) findViewById(R.id.textCashView_FHA);
        PMTView_FHA = (TextView) findViewById(R.id.textPMIView_FHA);
        PrincipalView_FHA = (TextView) findViewById(R.id.textPrincipalView_FHA);
        PropertyTax_FHA = (TextView) findViewById(R.id.textPropTax2View_FHA);
        MonthlyView_FHA = (TextView) findViewById(R.id.textTotalMonthlyView_FHA);
        ButtonSend_FHA = (Button) findViewById(R.id.btnsendemail_fha);

        // VA views. There is no PMI lookup in this block, matching the missing PMTView_VA field.
        ButtonBack_VA   = (Button) findViewById(R.id.btnback_VA);
        ButtonCalculate_VA = (Button) findViewById(R.id.btncontinue_VA);
        InsuranceView_VA = (TextView) findViewById(R.id.textInsuranceView_VA);
        TitleView_VA = (TextView) findViewById(R.id.textTitleView_VA);
        EscrowView_VA = (TextView) findViewById(R.id.textEscrowView_VA);
        TotalCostView_VA = (TextView) findViewById(R.id.textTotalClosingView_VA);
        CashView_VA = (TextView) findViewById(R.id.textCashView_VA);
        PrincipalView_VA = (TextView) findViewById(R.id.textPrincipalView_VA);
        PropertyTax_VA = (TextView) findViewById(R.id.textPropTax2View_VA);
        MonthlyView_VA = (TextView) findViewById(R.id.textTotalMonthlyView_VA);
        ButtonSend_VA = (Button) findViewById(R.id.btnsendemail_va);

        // Sets the shared header text, which is the same on every tab.
        TextView ttl = (TextView) findViewById(R.id.titleTxt);
        ttl.setText("Buyer");

        // A fresh start reads the launch extras, while a recreation reads the values that
        // onSaveInstanceState stored under the same keys. OWNERTITLE and ESCROW are among neither
        // set of keys; the fetch at the end of onCreate requests them again.
        if (savedInstanceState == null) {
            // The launching intent must carry extras, because getExtras returns null otherwise and
            // the next line would throw. A key that is missing from the bundle gives a null field.
            Bundle b = this.getIntent().getExtras();
            APIKEY = b.getString("APIKEY");
            TAB = b.getString("TAB");
            PRICE = b.getString("PRICE");
            LESS = b.getString("LESS");
            LOANAMOUNT = b.getString("LOANAMOUNT");
            YEARS = b.getString("YEARS");
            PERC = b.getString("PERC");
            PRIMARY = b.getString("PRIMARY");
            NEW = b.getString("NEW");
            FEDEX = b.getString("FEDEX");
            ENDOR = b.getString("ENDOR");
            DOC = b.getString("DOC");
            INSP = b.getString("INSP");
            RECORD = b.getString("RECORD");
            HAZARD = b.getString("HAZARD");
            WARRANTY = b.getString("WARRANTY");
            TRANSFER = b.getString("TRANSFER");
            CPL = b.getString("CPL");
            BROKERT = b.getString("BROKERT");
            MISC = b.getString("MISC");
            LOANL = b.getString("LOANL");
            SELLERC = b.getString("SELLERC");
            HOME = b.getString("HOME");
            PROPTAX = b.getString("PROPTAX");
            PREPAID = b.getString("PREPAID");
            TOTALP = b.getString("TOTALP");
            EARNEST = b.getString("EARNEST");
            NAME = b.getString("NAME");
            ADDRESS = b.getString("ADDRESS");
            CITY = b.getString("CITY");
            LESSPERC = b.getString("LESSPERC");

        } else {
            // The values were stored with putSerializable, hence getSerializable and the cast back
            // to String.
            APIKEY = (String) savedInstanceState.getSerializable("APIKEY");
            TAB = (String) savedInstanceState.getSerializable("TAB");
            PRICE = (String) savedInstanceState.getSerializable("PRICE");
            LESS = (String) savedInstanceState.getSerializable("LESS");
            LOANAMOUNT = (String) savedInstanceState.getSerializable("LOANAMOUNT");
            YEARS = (String) savedInstanceState.getSerializable("YEARS");
            PERC = (String) savedInstanceState.getSerializable("PERC");
            PRIMARY = (String) savedInstanceState.getSerializable("PRIMARY");
            WARRANTY = (String) savedInstanceState.getSerializable("WARRANTY");
            NEW = (String) savedInstanceState.getSerializable("NEW");
            FEDEX = (String) savedInstanceState.getSerializable("FEDEX");
            ENDOR = (String) savedInstanceState.getSerializable("ENDOR");
            DOC = (String) savedInstanceState.getSerializable("DOC");
            INSP = (String) savedInstanceState.getSerializable("INSP");
            RECORD = (String) savedInstanceState.getSerializable("RECORD");
            HAZARD = (String) savedInstanceState.getSerializable("HAZARD");
            TRANSFER = (String) savedInstanceState.getSerializable("TRANSFER");
            CPL = (String) savedInstanceState.getSerializable("CPL");
            BROKERT = (String) savedInstanceState.getSerializable("BROKERT");
            MISC = (String) savedInstanceState.getSerializable("MISC");
            LOANL = (String) savedInstanceState.getSerializable("LOANL");
            SELLERC = (String) savedInstanceState.getSerializable("SELLERC");
            HOME = (String) savedInstanceState.getSerializable("HOME");
            PROPTAX = (String) savedInstanceState.getSerializable("PROPTAX");
            PREPAID = (String) savedInstanceState.getSerializable("PREPAID");
            TOTALP = (String) savedInstanceState.getSerializable("TOTALP");
            EARNEST = (String) savedInstanceState.getSerializable("EARNEST");
            NAME = (String) savedInstanceState.getSerializable("NAME");
            ADDRESS = (String) savedInstanceState.getSerializable("ADDRESS");
            CITY = (String) savedInstanceState.getSerializable("CITY");
            LESSPERC = (String) savedInstanceState.getSerializable("LESSPERC");
        }

        //======================================================
        // Tabs
        //======================================================
        tabMenu = (TabHost) findViewById(R.id.tabhost);
        // A TabHost found with findViewById needs setup before tabs can be added to it.
        tabMenu.setup();

        // Tabs are added in the order CONV, FHA, VA and CASH, giving them indexes 0 to 3. Both the
        // TAB switch below and the layout switch in DownloadFilesTask rely on these indexes.
        TabHost.TabSpec spec = tabMenu.newTabSpec("CONV");
        spec.setContent(R.id.CONV);
        spec.setIndicator("CONV");
        tabMenu.addTab(spec);

        spec = tabMenu.newTabSpec("FHA");
        spec.setContent(R.id.FHA);
        spec.setIndicator("FHA");
        tabMenu.addTab(spec);

        spec = tabMenu.newTabSpec("VA");
        spec.setContent(R.id.VA);
        spec.setIndicator("VA");
        tabMenu.addTab(spec);

        spec = tabMenu.newTabSpec("CASH");
        spec.setContent(R.id.CASH);
        spec.setIndicator("CASH");
        tabMenu.addTab(spec);
        // Maps TAB to its tab index, and CASH or any unknown value opens CONV. TAB itself keeps
        // the unknown value, so the default branches in Wsdl2CodeFinished write to the CONV views
        // in that case too. The change listener isn't attached yet, so this selection can't start
        // Buyer1.
        switch(TAB){
            case "CONV" :
                tabMenu.setCurrentTab(0);
                break;
            case "FHA" :
                tabMenu.setCurrentTab(1);
                break;
            case "VA" :
                tabMenu.setCurrentTab(2);
                break;

            default:
                tabMenu.setCurrentTab(0);
        }
        // Colours the indicators once now, because the change listener only recolours them on
        // later changes.
        setTabColor(tabMenu);
        tabMenu.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                setTabColor(tabMenu);
                // Choosing CASH starts Buyer1 with only the API key and TAB set to CASH. This
                // activity isn't finished, and TAB keeps the last loan tab.
                if(tabId.equals("CASH"))
                {
                    Intent intent = new Intent(ctx, Buyer1.class);
                    intent.putExtra("APIKEY", APIKEY);
                    intent.putExtra("TAB", "CASH");
                    startActivity(intent);
                }
                else
                {
                    // Calculate and the rate replies fill the tab now shown.
                    TAB = tabId;
                }
            }
        });

        // Styles each indicator once: a dark background and a white title centred over the full
        // height. setTabColor later redoes only the colours, so the gravity and size set here
        // persist.
        for(int i=0;i<tabMenu.getTabWidget().getChildCount();i++)
        {
            tabMenu.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.btn_color_dark)); // unselected
            TextView tv = (TextView) tabMenu.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            tv.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // Highlights the tab chosen above in the same way setTabColor does on each later change.
        tabMenu.getTabWidget().getChildAt(tabMenu.getCurrentTab()).setBackgroundColor(Color.WHITE); // selected

        TextView tv = (TextView) tabMenu.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
        tv.setTextColor(Color.BLACK);

        //======================================================
        // Listeners
        //======================================================

        imgMenuBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The header back image and all three Back buttons only finish this activity.
                // Nothing is saved when they do.
                finish();
            }
        });

        ButtonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ButtonBack_FHA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ButtonBack_VA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Starts a new round. The counter goes back to 0 so that a count left over from an
        // earlier, unfinished round doesn't carry into this one, and then both rate requests go
        // out. The totals are worked out in Wsdl2CodeFinished once two replies have been counted.
        ButtonCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AsyncCounter = 0;
                // A new client per tap, with this activity as the receiver of its events.
                wsTitle ws= new wsTitle((IWsdl2CodeEvents) ctx);
                try {
                    // Each request has its own try, so a failure when starting the first still
                    // lets the second go out. The exception message becomes the dialog title.
                    ws.getAltaAsync(APIKEY,LOANAMOUNT);
                } catch(Exception ex) {
                    showAlertDialog("Message", ex.getMessage(), ctx);
                }
                try {
                    // The escrow request is sent with the sale price, while the title request
                    // above is sent with the loan amount.
                    ws.getEscrowAsync(APIKEY, PRICE);
                }catch(Exception ex) {
                    showAlertDialog("Message", ex.getMessage(), ctx);
                }

            }
        });

        ButtonCalculate_FHA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as the CONV Calculate handler. The results go to the tab named by
                // TAB, not to the tab whose button was tapped.
                AsyncCounter = 0;
                wsTitle ws= new wsTitle((IWsdl2CodeEvents) ctx);
                try {
                    ws.getAltaAsync(APIKEY,LOANAMOUNT);
                } catch(Exception ex) {
                    showAlertDialog("Message", ex.getMessage(), ctx);
                }
                try {
                    ws.getEscrowAsync(APIKEY, PRICE);
                }catch(Exception ex) {
                    showAlertDialog("Message", ex.getMessage(), ctx);
                }

            }
        });
        ButtonCalculate_VA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same round as for CONV and FHA. Because TAB follows the selected loan tab, a
                // tap on this button normally fills the VA views.
                AsyncCounter = 0;
                wsTitle ws= new wsTitle((IWsdl2CodeEvents) ctx);
                try {
                    ws.getAltaAsync(APIKEY,LOANAMOUNT);
                } catch(Exception ex) {
                    showAlertDialog("Message", ex.getMessage(), ctx);
                }
                try {
                    ws.getEscrowAsync(APIKEY, PRICE);
                }catch(Exception ex) {
                    showAlertDialog("Message", ex.getMessage(), ctx);
                }

            }
        });
        // Collects the inputs and the CONV results into a Buyer and hands it to callEmailClient.
        // The results are read back from the views, so a tap before any Calculate sends the
        // formatted rate views as they stand and 0 for every view still empty.
        ButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buyer b = new Buyer();
                b.tab = "CONV";
                b.name = NAME;
                b.propertyAddress = ADDRESS;
                b.city = CITY;
                // primaryHome is true only for the exact text Yes, so "yes" or any other value
                // counts as false.
                if(PRIMARY.equals("Yes")){
                    b.primaryHome = true;
                } else {
                    b.primaryHome = false;
                }
                // The "0" prefix turns an empty input into "0" without changing a number's value:
                // "1500" becomes "01500", which still parses to 1500.
                b.loanAmount = Float.parseFloat(("0" + LOANAMOUNT));
                // years is parsed as an int, so YEARS must hold whole digits. "30" gives 30, and a
                // value with a decimal point would make parseInt throw.
                b.years   = Integer.parseInt("0" + YEARS);
                b.loanPerc = Float.parseFloat("0" + PERC);
                b.salePrice = Float.parseFloat(("0" + PRICE));
                b.lessDownPmt = Float.parseFloat(("0" + LESS));
                b.newFinance   = Float.parseFloat(("0" + NEW));
                b.documentDelivery = Float.parseFloat(("0" + DOC));
                b.inspection    = Float.parseFloat(("0" + INSP));
                b.recordingFee  = Float.parseFloat(("0" + RECORD));
                b.hazardInsurance = Float.parseFloat(("0" + HAZARD));
                b.homeWarranty = Float.parseFloat(("0" + WARRANTY));
                b.endrosements = Float.parseFloat(("0" + ENDOR));
                b.fedexFee = Float.parseFloat(("0" + FEDEX));
                b.cPLFee = Float.parseFloat(("0" + CPL));
                b.brokerTransaction = Float.parseFloat(("0" + BROKERT));
                b.miscellaneous = Float.parseFloat(("0" + MISC));
                b.loanLenderCosts = Float.parseFloat(("0" + LOANL));
                b.sellerCredit = Float.parseFloat(("0" + SELLERC));
                b.transferTaxes = Float.parseFloat(("0" + TRANSFER));
                b.homeowner = Float.parseFloat(("0" + HOME));
                b.propertyTaxes = Float.parseFloat("0" + PROPTAX);
                b.prepaidInterest = Float.parseFloat("0" + PREPAID);
                b.totalPrepaid = Float.parseFloat("0" + TOTALP);
                b.earnestMoney = Float.parseFloat(("0" + EARNEST));
                // The result views hold currency text such as "$1,250.00". Removing "$" and ","
                // leaves "1250.00" for parseFloat; the "0" prefix reads a view not yet filled by
                // Calculate as 0 (kept off a minus sign).
                b.titleInsurance = Float.parseFloat("0" + TitleView.getText().toString().replaceAll("[$,]",""));
                b.escrow = Float.parseFloat("0" + EscrowView.getText().toString().replaceAll("[$,]",""));
                // Totals can be negative. Once $ and , are removed, a negative amount reads as
                // "-1250.00"; the prefix makes that "0-1250.00", and replacing "0-" with "-" gives
                // "-1250.00", which parseFloat accepts.
                b.totalClosingCost = Float.parseFloat(("0" + TotalCostView.getText().toString().replaceAll("[$,]","")).replace("0-","-"));
                // Uses the same sign handling as the total. This figure goes negative when EARNEST
                // exceeds TOTALP, the closing cost and LESS together.
                b.estimatedCash = Float.parseFloat(("0" + CashView.getText().toString().replaceAll("[$,]","")).replace("0-","-"));
                b.principalInterest = Float.parseFloat("0" + PrincipalView.getText().toString().replaceAll("[$,]",""));
                // The CONV PMI goes to pMI. The FHA handler puts its figure in mPI instead, and
                // the VA handler sets neither.
                b.pMI = Float.parseFloat("0" + PMTView.getText().toString().replaceAll("[$,]",""));
                b.homeownerInsurance = Float.parseFloat("0" + InsuranceView.getText().toString().replaceAll("[$,]",""));
                b.propertyTaxesTotal = Float.parseFloat("0" + PropertyTax.getText().toString().replaceAll("[$,]",""));
                b.totalMonthlyPayment = Float.parseFloat("0" + MonthlyView.getText().toString().replaceAll("[$,]",""));
                // Only starts the template download and PDF build, and returns without waiting for
                // them.
                callEmailClient(b);
            }
        });
        // Does the same as the CONV send but reads the _FHA views and tags the Buyer FHA. The tag
        // also selects the FHA templates in DownloadFilesTask.
        ButtonSend_FHA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buyer b = new Buyer();
                b.tab = "FHA";
                b.name = NAME;
                b.propertyAddress = ADDRESS;
                b.city = CITY;
                if(PRIMARY.equals("Yes")){
                    b.primaryHome = true;
                } else {
                    b.primaryHome = false;
                }
                b.loanAmount = Float.parseFloat(("0" + LOANAMOUNT));
                b.years   = Integer.parseInt("0" + YEARS);
                b.loanPerc = Float.parseFloat("0" + PERC);
                b.salePrice = Float.parseFloat(("0" + PRICE));
                b.lessDownPmt = Float.parseFloat(("0" + LESS));
                b.newFinance   = Float.parseFloat(("0" + NEW));
                b.documentDelivery = Float.parseFloat(("0" + DOC));
                b.inspection    = Float.parseFloat(("0" + INSP));
                b.recordingFee  = Float.parseFloat(("0" + RECORD));
                b.hazardInsurance = Float.parseFloat(("0" + HAZARD));
                b.homeWarranty = Float.parseFloat(("0" + WARRANTY));
                b.endrosements = Float.parseFloat(("0" + ENDOR));
                b.fedexFee = Float.parseFloat(("0" + FEDEX));
                b.cPLFee = Float.parseFloat(("0" + CPL));
                b.brokerTransaction = Float.parseFloat(("0" + BROKERT));
                b.miscellaneous = Float.parseFloat(("0" + MISC));
                b.loanLenderCosts = Float.parseFloat(("0" + LOANL));
                b.sellerCredit = Float.parseFloat(("0" + SELLERC));
                b.transferTaxes = Float.parseFloat(("0" + TRANSFER));
                b.homeowner = Float.parseFloat(("0" + HOME));
                b.propertyTaxes = Float.parseFloat("0" + PROPTAX);
                b.prepaidInterest = Float.parseFloat("0" + PREPAID);
                b.totalPrepaid = Float.parseFloat("0" + TOTALP);
                b.earnestMoney = Float.parseFloat(("0" + EARNEST));
                b.titleInsurance = Float.parseFloat("0" + TitleView_FHA.getText().toString().replaceAll("[$,]",""));
                b.escrow = Float.parseFloat("0" + EscrowView_FHA.getText().toString().replaceAll("[$,]",""));
                b.totalClosingCost = Float.parseFloat(("0" + TotalCostView_FHA.getText().toString().replaceAll("[$,]","")).replace("0-","-"));
                b.estimatedCash = Float.parseFloat(("0" + CashView_FHA.getText().toString().replaceAll("[$,]","")).replace("0-","-"));
                b.principalInterest = Float.parseFloat("0" + PrincipalView_FHA.getText().toString().replaceAll("[$,]",""));
                // The FHA figure comes from PMTView_FHA but is stored in mPI, which fills the
                // {MIP} placeholder rather than {PMI}.
                b.mPI = Float.parseFloat("0" + PMTView_FHA.getText().toString().replaceAll("[$,]",""));
                b.homeownerInsurance = Float.parseFloat("0" + InsuranceView_FHA.getText().toString().replaceAll("[$,]",""));
                b.propertyTaxesTotal = Float.parseFloat("0" + PropertyTax_FHA.getText().toString().replaceAll("[$,]",""));
                b.totalMonthlyPayment = Float.parseFloat("0" + MonthlyView_FHA.getText().toString().replaceAll("[$,]",""));
                callEmailClient(b);
            }
        });
        // Reads the _VA views and tags the Buyer VA. This tab has no PMI view, so pMI and mPI stay
        // as a new Buyer has them.
        ButtonSend_VA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buyer b = new Buyer();
                b.tab = "VA";
                b.name = NAME;
                b.propertyAddress = ADDRESS;
                b.city = CITY;
                if(PRIMARY.equals("Yes")){
                    b.primaryHome = true;
                } else {
                    b.primaryHome = false;
                }
                b.loanAmount = Float.parseFloat(("0" + LOANAMOUNT));
                b.years   = Integer.parseInt("0" + YEARS);
                b.loanPerc = Float.parseFloat("0" + PERC);
                b.salePrice = Float.parseFloat(("0" + PRICE));
                b.lessDownPmt = Float.parseFloat(("0" + LESS));
                b.newFinance   = Float.parseFloat(("0" + NEW));
                b.documentDelivery = Float.parseFloat(("0" + DOC));
                b.inspection    = Float.parseFloat(("0" + INSP));
                b.recordingFee  = Float.parseFloat(("0" + RECORD));
                b.hazardInsurance = Float.parseFloat(("0" + HAZARD));
                b.homeWarranty = Float.parseFloat(("0" + WARRANTY));
                b.endrosements = Float.parseFloat(("0" + ENDOR));
                b.fedexFee = Float.parseFloat(("0" + FEDEX));
                b.cPLFee = Float.parseFloat(("0" + CPL));
                b.brokerTransaction = Float.parseFloat(("0" + BROKERT));
                b.miscellaneous = Float.parseFloat(("0" + MISC));
                b.loanLenderCosts = Float.parseFloat(("0" + LOANL));
                b.sellerCredit = Float.parseFloat(("0" + SELLERC));
                b.transferTaxes = Float.parseFloat(("0" + TRANSFER));
                b.homeowner = Float.parseFloat(("0" + HOME));
                b.propertyTaxes = Float.parseFloat("0" + PROPTAX);
                b.prepaidInterest = Float.parseFloat("0" + PREPAID);
                b.totalPrepaid = Float.parseFloat("0" + TOTALP);
                b.earnestMoney = Float.parseFloat(("0" + EARNEST));
                // The title and escrow views here hold whatever the last reply wrote while TAB was
                // VA. A VA tab that was never filled sends 0 for them through the "0" prefix.
                b.titleInsurance = Float.parseFloat("0" + TitleView_VA.getText().toString().replaceAll("[$,]",""));
                b.escrow = Float.parseFloat("0" + EscrowView_VA.getText().toString().replaceAll("[$,]",""));
                b.totalClosingCost = Float.parseFloat(("0" + TotalCostView_VA.getText().toString().replaceAll("[$,]","")).replace("0-","-"));
                b.estimatedCash = Float.parseFloat(("0" + CashView_VA.getText().toString().replaceAll("[$,]","")).replace("0-","-"));
                b.principalInterest = Float.parseFloat("0" + PrincipalView_VA.getText().toString().replaceAll("[$,]",""));
                b.homeownerInsurance = Float.parseFloat("0" + InsuranceView_VA.getText().toString().replaceAll("[$,]",""));
                b.propertyTaxesTotal = Float.parseFloat("0" + PropertyTax_VA.getText().toString().replaceAll("[$,]",""));
                b.totalMonthlyPayment = Float.parseFloat("0" + MonthlyView_VA.getText().toString().replaceAll("[$,]",""));
                // The same hand-off as the CONV and FHA send buttons, so each tap starts its own
                // download, PDF and share.
                callEmailClient(b);
            }
        });
        // Reformats whatever is put into the view as US dollars. Raw values come from
        // Float.toString, e.g. "100.0". The digits are treated as cents after padding the fraction
        // to two places, then divided by 100 and formatted.
        InsuranceView.addTextChangedListener(new TextWatcher() {

                                                 private String current = "";
                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                     // Formats the monthly insurance figure that
                                                     // Wsdl2CodeFinished writes with Float.toString when
                                                     // TAB is CONV or unknown.
                                                     if(!s.toString().equals(InsuranceView.getText()))
                                                     {
                                                         // An empty text is left as it is, because stripping
                                                         // it would hand parseDouble an empty string, which
                                                         // it rejects.
                                                         if (s.toString().length() > 0) {
                                                             // Detaching before setText prevents recursion.
                                                             // setText calls onTextChanged again, and with the
                                                             // watcher still attached each formatted text would
                                                             // be reformatted without end.
                                                             InsuranceView.removeTextChangedListener(this);
                                                             String replaceable = "[$,.]";
                                                             String cleanString = s.toString().replaceAll(replaceable, "");
                                                             // Pads a one-digit fraction so the digits always end
                                                             // in exactly two cents. HAZARD 1150 gives "95.8",
                                                             // which strips to "958" and pads to "9580".
                                                             if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                                 cleanString += "0";
                                                             }
                                                             // Drops anything that is still not a digit, so only
                                                             // digits reach parseDouble.
                                                             replaceable = "[^\\d]";
                                                             cleanString = cleanString.replaceAll(replaceable, "");

                                                             // For "95.8" this is 9580 cents.
                                                             double parsed = Double.parseDouble(cleanString);


                                                             // Dollars whatever the device's locale: the send
                                                             // handlers strip only "$" and "," before parsing the
                                                             // text back.
                                                             NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                             // 9580 / 100 = 95.8, which the US currency format
                                                             // writes as "$95.80".
                                                             double cantidad = parsed / 100;
                                                             String formatted = formatter.format(cantidad);



                                                             InsuranceView.setText(formatted);

                                                             // The watcher is reattached only after setText has
                                                             // returned, so the next value written to this view
                                                             // is formatted again.
                                                             InsuranceView.addTextChangedListener(this);
                                                         }
                                                     }

                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable s) {

                                                 }
                                             });
        // FHA copy of the insurance watcher. It receives HOMEOWNERSINS as Float.toString text when
        // TAB is FHA.
        InsuranceView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(InsuranceView_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        // Detached during its own setText so that the formatted text doesn't come
                        // back through this callback.
                        InsuranceView_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        // Rounded to a tenth, the figure usually arrives with one fraction digit:
                        // "120.5" strips to "1205" and pads to "12050".
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        // 12050 / 100 = 120.5, shown as "$120.50".
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);



                        InsuranceView_FHA.setText(formatted);

                        InsuranceView_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // VA copy of the insurance watcher, filled only when TAB is VA.
        InsuranceView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(InsuranceView_VA.getText()))
                {
                    if (s.toString().length() > 0) {
                        InsuranceView_VA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        // A whole figure such as "100.0" also has one fraction digit: "1000" plus
                        // "0" gives 10000 cents, or $100.00.
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        // Uses US dollars whatever the device locale, as in the CONV watcher, so
                        // the send handler can strip exactly $ and , from the text.
                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);



                        InsuranceView_VA.setText(formatted);

                        InsuranceView_VA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The title views receive the rate reply exactly as it arrived in OWNERTITLE, which may
        // have no decimal point. Only this family of watchers checks for that case.
        TitleView.addTextChangedListener(new TextWatcher() {

                                             private String current = "";
                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                             }

                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                 if(!s.toString().equals(TitleView.getText()))
                                                 {
                                                     if (s.toString().length() > 0) {
                                                         TitleView.removeTextChangedListener(this);
                                                         String replaceable = "[$,.]";
                                                         String cleanString = s.toString().replaceAll(replaceable, "");
                                                         // indexOf returns -1 when there is no point, and
                                                         // substring(-1) throws, so this check has to come
                                                         // first. Appending ".00" adds two zero cents once
                                                         // the point is stripped: "1250" becomes "125000".
                                                         if(s.toString().indexOf(".") < 0 )
                                                         {
                                                             cleanString += ".00";
                                                         }else
                                                         if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                             cleanString += "0";
                                                         }
                                                         replaceable = "[^\\d]";
                                                         cleanString = cleanString.replaceAll(replaceable, "");

                                                         // For "1250" after padding, this is 125000 cents.
                                                         double parsed = Double.parseDouble(cleanString);


                                                         NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                         double cantidad = parsed / 100;
                                                         // 125000 / 100 = 1250.0, shown as "$1,250.00".
                                                         String formatted = formatter.format(cantidad);


                                                         TitleView.setText(formatted);

                                                         // Reattached so that the next title reply written
                                                         // while TAB is CONV is formatted as well.
                                                         TitleView.addTextChangedListener(this);
                                                     }
                                                 }

                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {

                                             }
                                         });
        // FHA copy of the title watcher, which receives OWNERTITLE when TAB is FHA.
        TitleView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(TitleView_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        TitleView_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        // A reply with no point, such as "980", becomes "98000" cents and then
                        // $980.00.
                        if(s.toString().indexOf(".") < 0 )
                        {
                            cleanString += ".00";
                        }else
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        // Writes the dollar text while the watcher is detached, so this setText
                        // doesn't run the formatting again.
                        TitleView_FHA.setText(formatted);

                        TitleView_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // VA copy of the title watcher, which receives OWNERTITLE when TAB is VA.
        TitleView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(TitleView_VA.getText()))
                {
                    if (s.toString().length() > 0) {
                        TitleView_VA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        // A reply with two fraction digits, such as "2100.75", skips both pads and
                        // becomes "210075" cents, shown as "$2,100.75".
                        if(s.toString().indexOf(".") < 0 )
                        {
                            cleanString += ".00";
                        }else
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        TitleView_VA.setText(formatted);

                        TitleView_VA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Receives PRININT as Float.toString text. By then it is positive and rounded to a tenth,
        // for example "1199.1".
        PrincipalView.addTextChangedListener(new TextWatcher() {

                                                 private String current = "";
                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                     if(!s.toString().equals(PrincipalView.getText()))
                                                     {
                                                         if (s.toString().length() > 0) {
                                                             PrincipalView.removeTextChangedListener(this);
                                                             String replaceable = "[$,.]";
                                                             String cleanString = s.toString().replaceAll(replaceable, "");
                                                             // "1199.1" strips to "11991" and pads to "119910".
                                                             if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                                 cleanString += "0";
                                                             }
                                                             replaceable = "[^\\d]";
                                                             cleanString = cleanString.replaceAll(replaceable, "");

                                                             double parsed = Double.parseDouble(cleanString);


                                                             NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                             // 119910 / 100 = 1199.1, shown as "$1,199.10". The
                                                             // thousands comma is one of the characters the send
                                                             // handler strips before parsing.
                                                             double cantidad = parsed / 100;
                                                             String formatted = formatter.format(cantidad);


                                                             PrincipalView.setText(formatted);

                                                             PrincipalView.addTextChangedListener(this);
                                                         }
                                                     }

                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable s) {

                                                 }
                                             });
        // FHA copy of the principal watcher. FHA uses the same PMT figure, so the same loan gives
        // the same text here as on CONV.
        PrincipalView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(PrincipalView_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        PrincipalView_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        // A value under a dollar, such as "0.5", strips to "05" and pads to "050",
                        // which gives 50 cents, "$0.50".
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        PrincipalView_FHA.setText(formatted);

                        PrincipalView_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // VA copy of the principal watcher, filled when TAB is VA.
        PrincipalView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(PrincipalView_VA.getText()))
                {
                    if (s.toString().length() > 0) {
                        PrincipalView_VA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        // Shows the reformatted text while this watcher is off, so the change
                        // doesn't loop back into it.
                        PrincipalView_VA.setText(formatted);

                        PrincipalView_VA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Receives PMI as Float.toString text. A loan at or below 80% of the price gives "0.0",
        // which strips to "00" and pads to "000": 0 cents, shown as "$0.00".
        PMTView.addTextChangedListener(new TextWatcher() {

                                           private String current = "";
                                           @Override
                                           public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                           }

                                           @Override
                                           public void onTextChanged(CharSequence s, int start, int before, int count) {
                                               if(!s.toString().equals(PMTView.getText()))
                                               {
                                                   if (s.toString().length() > 0) {
                                                       PMTView.removeTextChangedListener(this);
                                                       String replaceable = "[$,.]";
                                                       String cleanString = s.toString().replaceAll(replaceable, "");
                                                       // PMI is rounded to a tenth before it gets here, so
                                                       // the pad usually fires: "66.3" becomes "6630"
                                                       // cents.
                                                       if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                           cleanString += "0";
                                                       }
                                                       replaceable = "[^\\d]";
                                                       cleanString = cleanString.replaceAll(replaceable, "");

                                                       double parsed = Double.parseDouble(cleanString);


                                                       NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                       // 6630 / 100 = 66.3, shown as "$66.30".
                                                       double cantidad = parsed / 100;
                                                       String formatted = formatter.format(cantidad);


                                                       PMTView.setText(formatted);

                                                       PMTView.addTextChangedListener(this);
                                                   }
                                               }

                                           }

                                           @Override
                                           public void afterTextChanged(Editable s) {

                                           }
                                       });
        // FHA copy of the PMI watcher, the only other PMI view. A figure of 93.9 strips to "939",
        // pads to 9390 cents and shows "$93.90".
        PMTView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(PMTView_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        PMTView_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        // Written while detached, which stops the formatted text from coming back
                        // through this watcher.
                        PMTView_FHA.setText(formatted);

                        PMTView_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Receives CASHTOCLOSE formatted with "%.2f", so the fraction already has two digits and
        // the pad doesn't fire. "20850.00" becomes 2085000 cents and shows "$20,850.00".
        CashView.addTextChangedListener(new TextWatcher() {

                                            private String current = "";
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                if(!s.toString().equals(CashView.getText()))
                                                {
                                                    if (s.toString().length() > 0) {
                                                        CashView.removeTextChangedListener(this);
                                                        String replaceable = "[$,.]";
                                                        String cleanString = s.toString().replaceAll(replaceable, "");
                                                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                            cleanString += "0";
                                                        }
                                                        replaceable = "[^\\d]";
                                                        cleanString = cleanString.replaceAll(replaceable, "");

                                                        // A negative "-150.00" strips to 15000 here, and the
                                                        // next step restores the sign.
                                                        double parsed = Double.parseDouble(cleanString);


                                                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                        // The digit strip drops a minus sign; cash back or a credit over the costs keeps it.
                                                        double cantidad = (s.toString().startsWith("-") ? -parsed : parsed) / 100;
                                                        String formatted = formatter.format(cantidad);


                                                        CashView.setText(formatted);

                                                        CashView.addTextChangedListener(this);
                                                    }
                                                }

                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {

                                            }
                                        });
        // FHA copy of the cash watcher, with the same sign handling for a negative cash figure.
        CashView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(CashView_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        CashView_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        // For "3120.40" this is 312040 cents, which shows as "$3,120.40" after the
                        // division.
                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        // The digit strip drops a minus sign; cash back or a credit over the costs keeps it.
                        double cantidad = (s.toString().startsWith("-") ? -parsed : parsed) / 100;
                        String formatted = formatter.format(cantidad);


                        CashView_FHA.setText(formatted);

                        CashView_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // VA copy of the cash watcher. The figure has already been through "%.2f" with Locale.US,
        // so the point is there for the fraction test.
        CashView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(CashView_VA.getText()))
                {
                    if (s.toString().length() > 0) {
                        CashView_VA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        // The digit strip drops a minus sign; cash back or a credit over the costs keeps it.
                        double cantidad = (s.toString().startsWith("-") ? -parsed : parsed) / 100;
                        String formatted = formatter.format(cantidad);


                        CashView_VA.setText(formatted);

                        CashView_VA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Receives half the escrow rate with two decimals, for example "900.00" for a reply of
        // 1800. The point is stripped along with $ and , so "90000" is read as cents.
        EscrowView.addTextChangedListener(new TextWatcher() {

                                              private String current = "";
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                  if(!s.toString().equals(EscrowView.getText()))
                                                  {
                                                      if (s.toString().length() > 0) {
                                                          EscrowView.removeTextChangedListener(this);
                                                          String replaceable = "[$,.]";
                                                          String cleanString = s.toString().replaceAll(replaceable, "");
                                                          // With two fraction digits, ".00" has length 3 and
                                                          // no 0 is added.
                                                          if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                              cleanString += "0";
                                                          }
                                                          replaceable = "[^\\d]";
                                                          cleanString = cleanString.replaceAll(replaceable, "");

                                                          double parsed = Double.parseDouble(cleanString);


                                                          NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                          // 90000 / 100 = 900.0, shown as "$900.00".
                                                          double cantidad = parsed / 100;
                                                          String formatted = formatter.format(cantidad);


                                                          EscrowView.setText(formatted);

                                                          EscrowView.addTextChangedListener(this);
                                                      }
                                                  }

                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {

                                              }
                                          });
        // FHA copy of the escrow watcher. A reply of 1500 gives "750.00" and then "$750.00".
        EscrowView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(EscrowView_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        EscrowView_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        EscrowView_FHA.setText(formatted);

                        EscrowView_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // VA copy of the escrow watcher. A reply of 2125 is halved to 1062.5 and written as
        // "1062.50", which shows as "$1,062.50".
        EscrowView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(EscrowView_VA.getText()))
                {
                    if (s.toString().length() > 0) {
                        EscrowView_VA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        EscrowView_VA.setText(formatted);

                        EscrowView_VA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Receives TOTALCOST as "%.2f" text. For 4650 that is "4650.00", which becomes 465000
        // cents and shows "$4,650.00".
        TotalCostView.addTextChangedListener(new TextWatcher() {

                                                 private String current = "";
                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                     if(!s.toString().equals(TotalCostView.getText()))
                                                     {
                                                         if (s.toString().length() > 0) {
                                                             TotalCostView.removeTextChangedListener(this);
                                                             String replaceable = "[$,.]";
                                                             String cleanString = s.toString().replaceAll(replaceable, "");
                                                             if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                                 cleanString += "0";
                                                             }
                                                             replaceable = "[^\\d]";
                                                             cleanString = cleanString.replaceAll(replaceable, "");

                                                             // A seller credit larger than the fees makes the
                                                             // text start with "-". The digits parse here without
                                                             // the sign, and the sign is applied on the next
                                                             // step.
                                                             double parsed = Double.parseDouble(cleanString);


                                                             NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                             // The digit strip drops a minus sign; cash back or a credit over the costs keeps it.
                                                             double cantidad = (s.toString().startsWith("-") ? -parsed : parsed) / 100;
                                                             String formatted = formatter.format(cantidad);


                                                             TotalCostView.setText(formatted);

                                                             TotalCostView.addTextChangedListener(this);
                                                         }
                                                     }

                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable s) {

                                                 }
                                             });
        // FHA copy of the total-cost watcher, with sign handling for a negative total.
        TotalCostView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(TotalCostView_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        TotalCostView_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        // The digit strip drops a minus sign; cash back or a credit over the costs keeps it.
                        double cantidad = (s.toString().startsWith("-") ? -parsed : parsed) / 100;
                        String formatted = formatter.format(cantidad);


                        TotalCostView_FHA.setText(formatted);

                        TotalCostView_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // VA copy of the total-cost watcher. Its "%.2f" input always has two decimals, so only the
        // sign and grouping change.
        TotalCostView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(TotalCostView_VA.getText()))
                {
                    if (s.toString().length() > 0) {
                        TotalCostView_VA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        // The digit strip drops a minus sign; cash back or a credit over the costs keeps it.
                        double cantidad = (s.toString().startsWith("-") ? -parsed : parsed) / 100;
                        String formatted = formatter.format(cantidad);


                        TotalCostView_VA.setText(formatted);

                        TotalCostView_VA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Receives PRPRTYTAX as Float.toString text. PROPTAX 4800 halves to "2400.0", which pads
        // to 240000 cents and shows "$2,400.00".
        PropertyTax.addTextChangedListener(new TextWatcher() {

                                               private String current = "";
                                               @Override
                                               public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                               }

                                               @Override
                                               public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                   if(!s.toString().equals(PropertyTax.getText()))
                                                   {
                                                       if (s.toString().length() > 0) {
                                                           PropertyTax.removeTextChangedListener(this);
                                                           String replaceable = "[$,.]";
                                                           String cleanString = s.toString().replaceAll(replaceable, "");
                                                           // An odd PROPTAX such as 4801 halves to "2400.5",
                                                           // which pads to 240050 cents, "$2,400.50".
                                                           if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                               cleanString += "0";
                                                           }
                                                           replaceable = "[^\\d]";
                                                           cleanString = cleanString.replaceAll(replaceable, "");

                                                           double parsed = Double.parseDouble(cleanString);


                                                           NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                           double cantidad = parsed / 100;
                                                           String formatted = formatter.format(cantidad);


                                                           PropertyTax.setText(formatted);

                                                           PropertyTax.addTextChangedListener(this);
                                                       }
                                                   }

                                               }

                                               @Override
                                               public void afterTextChanged(Editable s) {

                                               }
                                           });
        // FHA copy of the property-tax watcher.
        PropertyTax_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(PropertyTax_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        PropertyTax_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        PropertyTax_FHA.setText(formatted);

                        PropertyTax_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // VA copy of the property-tax watcher, filled when TAB is VA.
        PropertyTax_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(PropertyTax_VA.getText()))
                {
                    if (s.toString().length() > 0) {
                        PropertyTax_VA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);


                        PropertyTax_VA.setText(formatted);

                        PropertyTax_VA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Receives TOTALMONTH. With the figures in the totals example below, "3788.8" strips to
        // "37888", pads to 378880 cents and shows "$3,788.80".
        MonthlyView.addTextChangedListener(new TextWatcher() {

                                               private String current = "";
                                               @Override
                                               public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                               }

                                               @Override
                                               public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                   if(!s.toString().equals(MonthlyView.getText()))
                                                   {
                                                       if (s.toString().length() > 0) {
                                                           MonthlyView.removeTextChangedListener(this);
                                                           String replaceable = "[$,.]";
                                                           String cleanString = s.toString().replaceAll(replaceable, "");
                                                           if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                                               cleanString += "0";
                                                           }
                                                           replaceable = "[^\\d]";
                                                           cleanString = cleanString.replaceAll(replaceable, "");

                                                           double parsed = Double.parseDouble(cleanString);


                                                           NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                                                           double cantidad = parsed / 100;
                                                           String formatted = formatter.format(cantidad);



                                                           MonthlyView.setText(formatted);

                                                           MonthlyView.addTextChangedListener(this);
                                                       }
                                                   }

                                               }

                                               @Override
                                               public void afterTextChanged(Editable s) {

                                               }
                                           });
        // FHA copy of the monthly-total watcher. Its total includes the PMI figure, unlike VA.
        MonthlyView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(MonthlyView_FHA.getText()))
                {
                    if (s.toString().length() > 0) {
                        MonthlyView_FHA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);



                        MonthlyView_FHA.setText(formatted);

                        MonthlyView_FHA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // VA copy of the monthly-total watcher. Its total has PMI set to 0.
        MonthlyView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(MonthlyView_VA.getText()))
                {
                    if (s.toString().length() > 0) {
                        MonthlyView_VA.removeTextChangedListener(this);
                        String replaceable = "[$,.]";
                        String cleanString = s.toString().replaceAll(replaceable, "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString += "0";
                        }
                        replaceable = "[^\\d]";
                        cleanString = cleanString.replaceAll(replaceable, "");

                        double parsed = Double.parseDouble(cleanString);


                        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                        double cantidad = parsed / 100;
                        String formatted = formatter.format(cantidad);



                        MonthlyView_VA.setText(formatted);

                        MonthlyView_VA.addTextChangedListener(this);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial fetch of title and escrow rates; totals are only calculated on later requests
        AsyncInit = "Yes";
        // Sends the same requests as a Calculate tap, once per creation. With AsyncInit at Yes,
        // the round they start only writes the title and escrow views of TAB.
        wsTitle ws= new wsTitle((IWsdl2CodeEvents) ctx);
        try {
            ws.getAltaAsync(APIKEY,LOANAMOUNT);
        } catch(Exception ex) {
            showAlertDialog("Message", ex.getMessage(), ctx);
        }
        try {
            ws.getEscrowAsync(APIKEY, PRICE);
        }catch(Exception ex) {
            showAlertDialog("Message", ex.getMessage(), ctx);
        }

    }
    /**
     * Failures reported by wsTitle only show a dialog. They don't add to AsyncCounter, so a failed
     * request adds nothing to its round's count.
     */
    @Override
    public void Wsdl2CodeFinishedWithException(final Exception ex) {
        showAlertDialog("Message", ex.getMessage(), ctx);
    }

    /**
     * Receives the name of the finished call and its reply. Replies to getAlta and getEscrow each
     * add one to AsyncCounter, whether or not a rate was found. Once two have arrived, the first
     * completed round after creation only clears AsyncInit, and every later round computes and
     * shows all totals for TAB.
     */
    @Override
    public void Wsdl2CodeFinished(String MethodName, Object Data) {
        // A reply to sendBuyerNotificacion only shows a toast and leaves the counter alone.
        if (MethodName.equals("sendBuyerNotificacion")){
            Toast.makeText(ctx, "Email Sent",Toast.LENGTH_LONG).show();
        }
        if (MethodName.equals("getAlta")){

            AsyncCounter++;
            // A reply of exactly No means no rate was found. The counter still moves, and
            // OWNERTITLE keeps its previous value, which is "0" if no rate has arrived yet.
            if(Data.toString().equals("No")) {
                Toast.makeText(ctx, "Rate not found",Toast.LENGTH_LONG).show();
            } else {
                // Stored as it was received. The total parses it again, so the reply must be
                // numeric text.
                OWNERTITLE = Data.toString();
                // Output goes to the tab named by TAB, the last loan tab shown (at first the one
                // Buyer1 chose). Any value other than VA or FHA fills the CONV views.
                switch (TAB) {
                    case "VA":
                        TitleView_VA.setText((OWNERTITLE));
                        break;
                    case "FHA":
                        TitleView_FHA.setText((OWNERTITLE));
                        break;
                    default:
                        TitleView.setText((OWNERTITLE));
                }
            }
        }
        if (MethodName.equals("getEscrow")){
            AsyncCounter++;
            if (Data.toString().equals("No")) {
                Toast.makeText(ctx, "Rate not found",Toast.LENGTH_LONG).show();
            } else {

                // The full rate is kept in ESCROW, but only half is shown and added to the total.
                // A float half of "2125" is 1062.5, and "%.2f" writes it as "1062.50".
                ESCROW = Data.toString();
                float esc = Float.parseFloat(ESCROW) / 2;
                switch(TAB) {
                    case "VA" :
                        // Locale.US keeps the decimal point, which the view's watcher looks for.
                        // The watcher then adds the dollar sign and separators.
                        EscrowView_VA.setText(String.format(Locale.US, "%.2f", esc));
                        break;
                    case "FHA" :
                        EscrowView_FHA.setText(String.format(Locale.US, "%.2f", esc));
                        break;
                    default:
                        EscrowView.setText(String.format(Locale.US, "%.2f", esc));
                }

            }
        }

        // More than one reply means both replies of the round have arrived, in either order. The
        // flag is consumed by the first pair counted, so if Calculate is tapped before the opening
        // replies are in, the pair that skips the totals may include a reply to that tap.
        if (AsyncCounter > 1) {
            if(AsyncInit.equals("Yes"))
            {
                AsyncInit = "No";
                AsyncCounter = 0;
            } else {
                // Reset before the parsing below, so the next round starts from 0 even if a parse
                // here throws.
                AsyncCounter = 0;
                // Total closing cost is the sum of the fee inputs, minus the seller credit, plus
                // the title rate and half the escrow rate. Every field here goes through
                // parseFloat without the "0" prefix used in the send handlers, so none may be
                // empty or null. For example, fees of 3000, a credit of 500, title 1250 and escrow
                // 1800 give 3000 - 500 + 1250 + 900 = 4650.
                // Summed in double and shown with two decimals: float loses the cents of larger sums, and
                // the watchers read every digit after the point as cents.
                double TOTALCOST = Double.parseDouble(CPL) +
                        Double.parseDouble(NEW) +
                        Double.parseDouble(DOC) +
                        Double.parseDouble(INSP) +
                        Double.parseDouble(RECORD) +
                        Double.parseDouble(TRANSFER) +
                        Double.parseDouble(HAZARD) +
                        Double.parseDouble(WARRANTY) +
                        Double.parseDouble(ENDOR) +
                        Double.parseDouble(FEDEX) +
                        Double.parseDouble(BROKERT) +
                        Double.parseDouble(MISC) +
                        Double.parseDouble(LOANL) -
                        Double.parseDouble(SELLERC) +
                        Double.parseDouble(OWNERTITLE) +
                        Double.parseDouble(ESCROW) / 2;

                // Cash to close adds TOTALP, the total closing cost and LESS, and subtracts
                // EARNEST. With 1200, 4650, 20000 and 5000 it comes to 20850. None of the four may
                // be empty, since none has the "0" prefix.
                double CASHTOCLOSE = Double.parseDouble(TOTALP) +
                        TOTALCOST +
                        Double.parseDouble(LESS) -
                        Double.parseDouble(EARNEST);

                float MONTHLYINTEREST;
                try {
                    // PERC is a yearly percentage spread over 12 months: "6" gives 6 / 100 / 12 =
                    // 0.005. An empty or non-numeric PERC falls back to 0, which PMT turns into
                    // the loan split evenly over the months.
                    MONTHLYINTEREST = Float.parseFloat(PERC) / 100 / 12;
                } catch(Exception e) {
                    MONTHLYINTEREST = 0;
                }

                // Months in the term: "30" gives 360. Unlike PERC, YEARS, LOANAMOUNT and PRICE
                // have no fallback, so a failed parse throws out of this reply handler.
                float MONTHTOTIME =  Float.parseFloat(YEARS) * 12;
                float LOANAMT = Float.parseFloat(LOANAMOUNT);
                float SALEPRICE = Float.parseFloat(PRICE);

                // PRINCIPAL AND INTEREST
                float PRININT = PMT(MONTHLYINTEREST,MONTHTOTIME, LOANAMT) ;

                // Round to 1 decimal
                PRININT = Math.round(PRININT * 10)/(float)10;

                // HOMEOWNERS INSURANCE (monthly)
                float HOMEOWNERSINS = Float.parseFloat(HAZARD);
                // HAZARD is divided by 12 and rounded to a tenth: 1150 / 12 = 95.833,
                // round(958.33) = 958, giving 95.8.
                HOMEOWNERSINS = Math.round(HOMEOWNERSINS/12 * 10)/(float)10;
                // PROPERTY TAX
                float PRPRTYTAX = Float.parseFloat(PROPTAX);
                // PROPTAX is halved and rounded to a tenth: 4800 gives 2400.0 and 4801 gives
                // 2400.5.
                PRPRTYTAX = Math.round(PRPRTYTAX/2 * 10)/(float)10;

                // Monthly PMI by loan-to-price ratio:
                // over 80% up to 85%: 0.39%, 85% up to 90%: 0.53%, 90% and above: 0.79%

                float PMI = 0;
                // A loan of exactly 80% of the price isn't above 0.80 × price, so 200000 on a
                // 250000 price gets no PMI. The bands don't overlap, since each bound is < in one
                // test and >= in the next. The products with the price are computed in double.
                if ((LOANAMT > (0.80 * SALEPRICE)) && (LOANAMT < (0.85 * SALEPRICE))) {
                    PMI = Float.parseFloat("0.0039");
                    // The rate is divided by 12 and multiplied by the loan: 204000 on 250000
                    // (81.6%) gives 204000 × 0.0039 / 12 = 66.3.
                    PMI = LOANAMT * (PMI / 12);
                }
                if ((LOANAMT >= (0.85 * SALEPRICE)) && (LOANAMT < (0.90 * SALEPRICE))) {
                    // 212500 on 250000 (exactly 85%) falls in this band: 212500 × 0.0053 / 12 ≈
                    // 93.85, rounded below to 93.9.
                    PMI = Float.parseFloat("0.0053");
                    PMI = LOANAMT * (PMI / 12);
                }
                if (LOANAMT >= (0.90 * SALEPRICE)) {
                    // Applies from 90% up, including a loan above the price: 225000 on 250000
                    // gives 225000 × 0.0079 / 12 = 148.125, rounded to 148.1.
                    PMI = Float.parseFloat("0.0079");
                    PMI = LOANAMT * (PMI / 12);
                }

                // Round to 1 decimal
                PMI = Math.round(PMI * 10)/(float)10;

                // VA sets PMI to 0 after it has been computed, so it adds nothing to the VA
                // monthly total, while FHA and CONV keep it.
                switch (TAB) {
                    case "VA":
                        PMI = 0;
                        break;
                }

                // PMT returns the payment with a negative sign, and the sign is flipped here so
                // the view and the monthly total show it as positive.
                if (PRININT < 0)
                {
                    PRININT = (PRININT * -1);
                }

                // With 1199.1, 95.8, 93.9 and 2400.0 the sum is 3788.8. It is rounded again below
                // because a float sum of tenths can land just off the tenth.
                float TOTALMONTH = PRININT + HOMEOWNERSINS + PMI + PRPRTYTAX;

                // Round to 1 decimal
                TOTALMONTH = Math.round(TOTALMONTH * 10)/(float)10;

                // Writes plain numbers and lets each view's watcher turn them into dollar text.
                // The totals and cash go through "%.2f" in Locale.US, the others through
                // Float.toString, which always uses a point. The VA case sets no PMI view because
                // that tab has none.
                switch(TAB) {
                    case "VA" :
                        TotalCostView_VA.setText(String.format(Locale.US, "%.2f", TOTALCOST));
                        CashView_VA.setText(String.format(Locale.US, "%.2f", CASHTOCLOSE));
                        PrincipalView_VA.setText(Float.toString(PRININT));
                        InsuranceView_VA.setText(Float.toString(HOMEOWNERSINS));
                        PropertyTax_VA.setText(Float.toString(PRPRTYTAX));
                        MonthlyView_VA.setText(Float.toString(TOTALMONTH));
                        break;
                    case "FHA" :
                        TotalCostView_FHA.setText(String.format(Locale.US, "%.2f", TOTALCOST));
                        CashView_FHA.setText(String.format(Locale.US, "%.2f", CASHTOCLOSE));
                        PrincipalView_FHA.setText(Float.toString(PRININT));
                        InsuranceView_FHA.setText(Float.toString(HOMEOWNERSINS));
                        PropertyTax_FHA.setText(Float.toString(PRPRTYTAX));
                        PMTView_FHA.setText(Float.toString(PMI));
                        MonthlyView_FHA.setText(Float.toString(TOTALMONTH));
                        break;
                    default:
                        TotalCostView.setText(String.format(Locale.US, "%.2f", TOTALCOST));
                        CashView.setText(String.format(Locale.US, "%.2f", CASHTOCLOSE));
                        PrincipalView.setText(Float.toString(PRININT));
                        InsuranceView.setText(Float.toString(HOMEOWNERSINS));
                        PropertyTax.setText(Float.toString(PRPRTYTAX));
                        PMTView.setText(Float.toString(PMI));
                        MonthlyView.setText(Float.toString(TOTALMONTH));
                }
            } }
    }

    /**
     * Repaints every indicator in the unselected colours, then marks the current tab white with
     * black title text. The tab listener calls it on every change.
     */
    public void setTabColor(TabHost tabs) {
        for(int i=0;i<tabs.getTabWidget().getChildCount();i++)
        {
            tabs.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.btn_color_dark)); //unselected
            TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.WHITE);
        }
        if(tabs.getCurrentTab() == 0)
        {
            tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(Color.WHITE);
        }else{
            tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(Color.WHITE);
        }
        TextView tv = (TextView) tabs.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
        tv.setTextColor(Color.BLACK);
    }
    /**
     * The request start and end callbacks are required by the interface and do nothing here.
     */
    @Override
    public void Wsdl2CodeStartedRequest() {
    }

    @Override
    public void Wsdl2CodeEndedRequest() {
    }

    //***********************************************************************
    //* Function: showAlertDialog
    //* Desc: Shows an alert dialog with the message as its title
    //***********************************************************************
    public void showAlertDialog(String title, String message, Context ctxContext) {
        // Every caller here passes this activity as the context, and the dialog text comes from
        // the message argument, which is often an exception message.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctxContext);
        // set title
        alertDialogBuilder.setTitle(message);

        alertDialogBuilder
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    // Only closes the dialog; Ok has no other effect.
                    public void onClick(DialogInterface dialog,int id) {
                        // close the dialog
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    /**
     * Standard annuity payment with the sign of a spreadsheet PMT: -i*P*(1+i)^n / ((1+i)^n - 1).
     * With i=0.005, n=360, P=200000 the result is about -1199.10. Both powers are computed in
     * double (1 + i in double too) and the result narrowed to float. A zero rate pays -P/n.
     */
    public float PMT(float i_f, float n_f, float p_f) {
        // Exact comparison with 0, which a PERC of "0" and the caller's parse fallback both
        // produce. Without this branch, (1 + 0)^n − 1 would be 0, and the formula would compute
        // 0/0, which is NaN.
        if (i_f == 0) {
            return -p_f / n_f;
        }
        // 1 + i in float loses the rate's last digits, enough to move the payment by cents.
        return (float) (-i_f * p_f * Math.pow((1 + (double) i_f), n_f) / (Math.pow((1 + (double) i_f), n_f) - 1));
    }
    /**
     * Writes the given HTML to Buyer.html in the shared Documents folder, replacing any earlier
     * copy, and returns the file. A failed write throws IOException to the caller.
     */
    private File writeLogFile(String htmlbody) throws IOException {
        File pdfFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

        if (!pdfFolder.exists()) {
            // The result of mkdirs isn't checked. If the folder can't be made, the
            // FileOutputStream below throws instead.
            pdfFolder.mkdirs();
        }

        File file = new File(pdfFolder, "Buyer.html");
        // try-with-resources closes the stream even when the write throws. getBytes encodes with
        // the platform default charset.
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            outputStream.write(htmlbody.getBytes());
            outputStream.flush();
        }
        return file;
    }

    /**
     * Each call starts a new DownloadFilesTask, because an AsyncTask instance can be executed only
     * once.
     */
    private void callEmailClient(Buyer b) {
        new DownloadFilesTask().execute(b);
    }

    /**
     * Fetches the two templates for the Buyer's tab in the background, then, on the main thread,
     * fills their placeholders, renders the current tab's layout to a PDF and shares it. The
     * templates and the Buyer are kept in fields so both steps see them.
     */
    private class DownloadFilesTask extends AsyncTask<Buyer, Integer, String> {
        String template = "";
        String template2 ="";
        Buyer buyerobject;

        protected String doInBackground(Buyer... B) {
            // Only the first Buyer passed in is used; callEmailClient always passes exactly one.
            buyerobject = B[0];
            // The template name is built from the tab, for example buyernotif_FHA.html. Lines are
            // joined without any separator, so the text comes back as one line.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    new URL("https://templates.example/buyernotif_" + buyerobject.tab.toString() + ".html").openStream()))) {
                String line;

                while ((line = br.readLine()) != null) {
                    template += line;
                }
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ctx, "Load template error:" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    new URL("https://templates.example/buyernotif_" + buyerobject.tab.toString() + "_gmail.html").openStream()))) {
                String line;

                while ((line = br.readLine()) != null) {
                    // The _gmail variant keeps its line breaks. Each line gets "\n" and then the
                    // system line separator, which is also "\n" on Android, so every line ends
                    // with two newlines.
                    template2 += line + "\n" + System.getProperty("line.separator");
                }
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ctx, "Load template error:" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The returned value arrives in onPostExecute as result, but that method reads the
            // template field instead.
            return template;
        }

        /**
         * Runs on the main thread after both downloads, so it can look up views and start the PDF
         * build.
         */
        protected void onPostExecute(String result) {
            // Every amount is written with a $ sign, grouping commas and two decimals: 1250.5
            // gives "$1,250.50" and 0 gives "$0.00".
            DecimalFormat formatter = new DecimalFormat("$#,###,###,##0.00");

            // String.replace swaps every occurrence of a placeholder, so one call covers a tag
            // that appears several times in a template.
            template = template.replace("{Tab}", buyerobject.tab);
            // Prefixing "" turns the value into text, so a null name is written as the word null.
            template = template.replace("{Name}", "" + buyerobject.name);
            template = template.replace("{PropertyAddress}", "" + buyerobject.propertyAddress);
            // PrimaryHome takes the activity's PRIMARY text rather than the Buyer's boolean, so
            // the template shows exactly what was entered.
            template = template.replace("{PrimaryHome}", "" + PRIMARY);
            template = template.replace("{City}", "" + buyerobject.city);
            template = template.replace("{LoanAmount}", formatter.format(buyerobject.loanAmount));
            template = template.replace("{Years}", "" + buyerobject.years);
            template = template.replace("{LoanPerc}", formatter.format(buyerobject.loanPerc));
            template = template.replace("{SalePrice}", formatter.format(buyerobject.salePrice));
            template = template.replace("{LessDownPmt}", formatter.format(buyerobject.lessDownPmt));
            template = template.replace("{Inspection}", formatter.format(buyerobject.inspection));
            template = template.replace("{TransferTaxes}", formatter.format(buyerobject.transferTaxes));
            template = template.replace("{RecordingFee}", formatter.format(buyerobject.recordingFee));
            template = template.replace("{Escrow}", formatter.format(buyerobject.escrow));
            template = template.replace("{HazardInsurance}", formatter.format(buyerobject.hazardInsurance));
            template = template.replace("{HomeWarranty}", formatter.format(buyerobject.homeWarranty));
            template = template.replace("{Miscellaneous}", formatter.format(buyerobject.miscellaneous));
            template = template.replace("{TotalClosingCost}", formatter.format(buyerobject.totalClosingCost));
            template = template.replace("{SellerCredit}", formatter.format(buyerobject.sellerCredit));
            template = template.replace("{BalanceDue}", formatter.format(buyerobject.balanceDue));
            template = template.replace("{BrokerTransaction}", formatter.format(buyerobject.brokerTransaction));
            template = template.replace("{EarnestMoney}", formatter.format(buyerobject.earnestMoney));
            template = template.replace("{NewFinance}", formatter.format(buyerobject.newFinance));
            template = template.replace("{DocumentDelivery}", formatter.format(buyerobject.documentDelivery));
            template = template.replace("{Endrosements}", formatter.format(buyerobject.endrosements));
            template = template.replace("{FedexFee}", formatter.format(buyerobject.fedexFee));
            template = template.replace("{CPLFee}", formatter.format(buyerobject.cPLFee));
            template = template.replace("{LoanLenderCosts}", formatter.format(buyerobject.loanLenderCosts));
            template = template.replace("{Homeowner}", formatter.format(buyerobject.homeowner));
            template = template.replace("{propertyTaxes}", formatter.format(buyerobject.propertyTaxes));
            template = template.replace("{PrepaidInterest}", formatter.format(buyerobject.prepaidInterest));
            template = template.replace("{TotalPrepaid}", formatter.format(buyerobject.totalPrepaid));
            template = template.replace("{EarnestMoney}", formatter.format(buyerobject.earnestMoney));
            template = template.replace("{TitleInsurance}", formatter.format(buyerobject.titleInsurance));
            template = template.replace("{TotalClosingCost}", formatter.format(buyerobject.totalClosingCost));
            template = template.replace("{EstimatedCash}", formatter.format(buyerobject.estimatedCash));
            template = template.replace("{PrincipalInterest}", formatter.format(buyerobject.principalInterest));
            template = template.replace("{PMI}", formatter.format(buyerobject.pMI));
            template = template.replace("{MIP}", formatter.format(buyerobject.mPI));
            template = template.replace("{HomeownerInsurance}", formatter.format(buyerobject.homeownerInsurance));
            template = template.replace("{PropertyTaxesTotal}", formatter.format(buyerobject.propertyTaxesTotal));
            template = template.replace("{TotalMonthlyPayment}", formatter.format(buyerobject.totalMonthlyPayment));

            // The same substitutions on the _gmail template, which keeps its line breaks.
            template2 = template2.replace("{Tab}", buyerobject.tab);
            template2 = template2.replace("{Name}", "" + buyerobject.name);
            template2 = template2.replace("{PropertyAddress}", "" + buyerobject.propertyAddress);
            template2 = template2.replace("{PrimaryHome}", "" + PRIMARY);
            template2 = template2.replace("{City}", "" + buyerobject.city);
            template2 = template2.replace("{LoanAmount}", formatter.format(buyerobject.loanAmount));
            template2 = template2.replace("{Years}", "" + buyerobject.years);
            template2 = template2.replace("{LoanPerc}", formatter.format(buyerobject.loanPerc));
            template2 = template2.replace("{SalePrice}", formatter.format(buyerobject.salePrice));
            template2 = template2.replace("{LessDownPmt}", formatter.format(buyerobject.lessDownPmt));
            template2 = template2.replace("{Inspection}", formatter.format(buyerobject.inspection));
            template2 = template2.replace("{TransferTaxes}", formatter.format(buyerobject.transferTaxes));
            template2 = template2.replace("{RecordingFee}", formatter.format(buyerobject.recordingFee));
            template2 = template2.replace("{Escrow}", formatter.format(buyerobject.escrow));
            template2 = template2.replace("{HazardInsurance}", formatter.format(buyerobject.hazardInsurance));
            template2 = template2.replace("{HomeWarranty}", formatter.format(buyerobject.homeWarranty));
            template2 = template2.replace("{Miscellaneous}", formatter.format(buyerobject.miscellaneous));
            template2 = template2.replace("{TotalClosingCost}", formatter.format(buyerobject.totalClosingCost));
            template2 = template2.replace("{SellerCredit}", formatter.format(buyerobject.sellerCredit));
            template2 = template2.replace("{BalanceDue}", formatter.format(buyerobject.balanceDue));
            template2 = template2.replace("{BrokerTransaction}", formatter.format(buyerobject.brokerTransaction));
            template2 = template2.replace("{EarnestMoney}", formatter.format(buyerobject.earnestMoney));
            template2 = template2.replace("{NewFinance}", formatter.format(buyerobject.newFinance));
            template2 = template2.replace("{DocumentDelivery}", formatter.format(buyerobject.documentDelivery));
            template2 = template2.replace("{Endrosements}", formatter.format(buyerobject.endrosements));
            template2 = template2.replace("{FedexFee}", formatter.format(buyerobject.fedexFee));
            template2 = template2.replace("{CPLFee}", formatter.format(buyerobject.cPLFee));
            template2 = template2.replace("{LoanLenderCosts}", formatter.format(buyerobject.loanLenderCosts));
            template2 = template2.replace("{Homeowner}", formatter.format(buyerobject.homeowner));
            template2 = template2.replace("{propertyTaxes}", formatter.format(buyerobject.propertyTaxes));
            template2 = template2.replace("{PrepaidInterest}", formatter.format(buyerobject.prepaidInterest));
            template2 = template2.replace("{TotalPrepaid}", formatter.format(buyerobject.totalPrepaid));
            template2 = template2.replace("{EarnestMoney}", formatter.format(buyerobject.earnestMoney));
            template2 = template2.replace("{TitleInsurance}", formatter.format(buyerobject.titleInsurance));
            template2 = template2.replace("{TotalClosingCost}", formatter.format(buyerobject.totalClosingCost));
            template2 = template2.replace("{EstimatedCash}", formatter.format(buyerobject.estimatedCash));
            template2 = template2.replace("{PrincipalInterest}", formatter.format(buyerobject.principalInterest));
            template2 = template2.replace("{PMI}", formatter.format(buyerobject.pMI));
            template2 = template2.replace("{MIP}", formatter.format(buyerobject.mPI));
            template2 = template2.replace("{HomeownerInsurance}", formatter.format(buyerobject.homeownerInsurance));
            template2 = template2.replace("{PropertyTaxesTotal}", formatter.format(buyerobject.propertyTaxesTotal));
            template2 = template2.replace("{TotalMonthlyPayment}", formatter.format(buyerobject.totalMonthlyPayment));

            // Picks the layout from the tab shown now, which can differ from the Buyer's tab if
            // the user switched tabs during the download. The CASH index 3 matches no case and
            // keeps the CONV layout.
            View myView = findViewById(R.id.lytContentConv);
            switch (tabMenu.getCurrentTab()) {
                case 1: // FHA
                    myView = findViewById(R.id.lytContentFHA);
                    break;
                case 2: // VA
                    myView = findViewById(R.id.lytContentVA);
                    break;
                case 0: // CONV
                    myView = findViewById(R.id.lytContentConv);
                    break;
            }

            // Renders the chosen view to a PDF named Buyer-Sheet without opening it. The listener
            // shares the file once it has been written.
            PdfGenerator.getBuilder()
                    .setContext(ctx)
                    .fromViewSource()
                    .fromView(myView)
                    .setFileName("Buyer-Sheet")
                    .openPDAfterGeneration(false)
                    .build(new PdfGeneratorListener() {

                        /**
                         * Called when PDF generation fails.
                         */
                        @Override
                        public void onFailure(FailureResponse failureResponse) {
                            // Passes failures to the base listener; nothing is shown to the user
                            // here.
                            super.onFailure(failureResponse);
                        }

                        /**
                         * Logging info from the generator.
                         */
                        @Override
                        public void showLog(String message) {
                            // Log messages are passed straight to the base listener.
                            super.showLog(message);
                        }

                        /**
                         * Shares the generated PDF at successResponse.getPath().
                         */
                        @Override
                        public void onSuccess(SuccessResponse successResponse) {
                            super.onSuccess(successResponse);
                            // The path of the generated file, which is handed to sharePdf.
                            String pdfPath = successResponse.getPath();
                            sharePdf(pdfPath);
                       }

                        @Override
                        public void onStartPDFGeneration() {
                        }

                        @Override
                        public void onFinishPDFGeneration() {
                        }
                    });

        }
    }

    /**
     * Wraps the file in a content URI from FileProvider. The authority, the package name plus
     * ".provider", must match a provider declared by the app, and the path must lie under that
     * provider's configured paths, or getUriForFile throws IllegalArgumentException.
     */
    private void sharePdf(String path) {
        Uri uri = FileProvider.getUriForFile(this,
                ctx.getApplicationContext().getPackageName() + ".provider",
                new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*"); // Allow all type of applications!
        // The PDF is attached as the stream, with the same text used as the message body and the
        // subject.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Buyer’s Cost Breakdown");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Buyer’s Cost Breakdown");
        // A chooser lets the user pick any app that accepts the share, even when a default exists.
        startActivity(Intent.createChooser(shareIntent, "Buyer’s Cost Breakdown"));
    }

    /**
     * Saves every input field under the key that onCreate reads it back from, so this key list has
     * to stay in step with both branches there. OWNERTITLE, ESCROW, AsyncCounter and AsyncInit
     * aren't saved; the fetch in onCreate restores the rates.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("APIKEY", APIKEY);
        // TAB holds the last loan tab selected, so a recreated screen opens on that tab, and its
        // replies fill the same views as before.
        outState.putSerializable("TAB", TAB);
        outState.putSerializable("PRICE", PRICE);
        outState.putSerializable("LESS", LESS);
        outState.putSerializable("LOANAMOUNT", LOANAMOUNT);
        outState.putSerializable("YEARS", YEARS);
        outState.putSerializable("PERC", PERC);
        outState.putSerializable("PRIMARY", PRIMARY);
        outState.putSerializable("WARRANTY", WARRANTY);
        outState.putSerializable("NEW", NEW);
        outState.putSerializable("FEDEX", FEDEX);
        outState.putSerializable("ENDOR", ENDOR);
        outState.putSerializable("DOC", DOC);
        outState.putSerializable("INSP", INSP);
        outState.putSerializable("RECORD", RECORD);
        outState.putSerializable("HAZARD", HAZARD);
        outState.putSerializable("TRANSFER", TRANSFER);
        outState.putSerializable("CPL", CPL);
        outState.putSerializable("BROKERT", BROKERT);
        outState.putSerializable("MISC", MISC);
        outState.putSerializable("LOANL", LOANL);
        outState.putSerializable("SELLERC", SELLERC);
        outState.putSerializable("HOME", HOME);
        outState.putSerializable("PROPTAX", PROPTAX);
        outState.putSerializable("PREPAID", PREPAID);
        outState.putSerializable("TOTALP", TOTALP);
        outState.putSerializable("EARNEST", EARNEST);
        outState.putSerializable("NAME", NAME);
        outState.putSerializable("ADDRESS", ADDRESS);
        outState.putSerializable("CITY", CITY);
        outState.putSerializable("LESSPERC", LESSPERC);
    }
}
