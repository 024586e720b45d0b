package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * First page of the buyer net sheet: collects every value Buyer5 reads and opens it on the loan
 * tab chosen here (CONV, FHA or VA). Amounts go on as plain numbers ("$" and "," removed, an empty
 * field as "0"), because Buyer5 parses them bare.
 */
public class Buyer1 extends Activity {

    // Extras and the fields they come from, in the same order. The first five feed the loan
    // amount, the down payment percent and the total prepaid; all but the last two are money.
    static final String[] KEYS = {"PRICE", "LESS", "HOME", "PROPTAX", "PREPAID", "NEW", "FEDEX", "ENDOR", "DOC",
            "INSP", "RECORD", "HAZARD", "WARRANTY", "TRANSFER", "CPL", "BROKERT", "MISC", "LOANL", "SELLERC",
            "EARNEST", "YEARS", "PERC"};
    /**
     * Kept in step with KEYS by index: amount(i) reads IDS[i] and its value is sent under KEYS[i].
     * onContinue also reads indexes 0 to 4 by position, so adding a field before index 5 changes
     * LOANAMOUNT, LESSPERC and TOTALP.
     */
    static final int[] IDS = {R.id.textPriceView, R.id.textLessView, R.id.textHomeView, R.id.textPropTaxView,
            R.id.textPrepaidView, R.id.textNewView, R.id.textFedexView, R.id.textEndorView, R.id.textDocView,
            R.id.textInspView, R.id.textRecordView, R.id.textHazardView, R.id.textWarrantyView,
            R.id.textTransferView, R.id.textCplView, R.id.textBrokerTView, R.id.textMiscView, R.id.textLoanLView,
            R.id.textSellerCView, R.id.textEarnestView, R.id.textYearsView, R.id.textPercView};

    String APIKEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyer1);
        TextView page_heading = (TextView) findViewById(R.id.titleTxt);
        page_heading.setText("Buyer");
        // TAB ("CASH" from Buyer5) is not used: the loan tab Buyer5 opens on is chosen here.
        APIKEY = getIntent().getExtras().getString("APIKEY");

        // Leaves out YEARS and PERC, the last two entries. They get no currency watcher, so they
        // are typed as bare numbers and not read as cents.
        for (int i = 0; i < KEYS.length - 2; i++) {
            EditText money = (EditText) findViewById(IDS[i]);
            money.addTextChangedListener(new CurrencyWatcher(money));
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btncontinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });
    }

    private void onContinue() {
        BigDecimal price = amount(0);
        // A zero or empty price stops here. This check also keeps the LESSPERC division below from
        // dividing by zero, which BigDecimal rejects with an ArithmeticException.
        if (price.signum() == 0) {
            ((EditText) findViewById(IDS[0])).setError("Sales Price is required!");
            return;
        }
        Intent intent = new Intent(this, Buyer5.class);
        intent.putExtra("APIKEY", APIKEY);
        RadioGroup loan = (RadioGroup) findViewById(R.id.radioLoan);
        // Expects radioLoan to have a checked button. Its label (CONV, FHA or VA) is sent as TAB.
        intent.putExtra("TAB", ((RadioButton) findViewById(loan.getCheckedRadioButtonId())).getText().toString());
        for (int i = 0; i < KEYS.length; i++) {
            intent.putExtra(KEYS[i], amount(i).toPlainString());
        }
        // Sales price minus LESS. For example, 200000 - 20000 gives "180000".
        intent.putExtra("LOANAMOUNT", price.subtract(amount(1)).toPlainString());
        // LESS as a percent of price, rounded half-up to 2 places. For example, 20000 * 100 /
        // 200000 gives "10.00".
        intent.putExtra("LESSPERC", amount(1).multiply(new BigDecimal(100)).divide(price, 2, RoundingMode.HALF_UP).toPlainString());
        // Sum of HOME, PROPTAX and PREPAID (indexes 2, 3 and 4).
        intent.putExtra("TOTALP", amount(2).add(amount(3)).add(amount(4)).toPlainString());
        intent.putExtra("PRIMARY", ((CheckBox) findViewById(R.id.checkPrimary)).isChecked() ? "Yes" : "No");
        intent.putExtra("NAME", text(R.id.txtName));
        intent.putExtra("ADDRESS", text(R.id.textAddressView));
        intent.putExtra("CITY", text(R.id.textCityView));
        startActivity(intent);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private BigDecimal amount(int i) {
        // "$1,234.56" becomes "1234.56". Any other non-numeric text left over makes the BigDecimal
        // constructor throw.
        String value = text(IDS[i]).replaceAll("[$,]", "");
        return new BigDecimal(value.equals("") ? "0" : value);
    }

    /**
     * Seller1's currency formatting: the digits typed are read as cents and shown as "$1,234.56".
     */
    static class CurrencyWatcher implements TextWatcher {
        private final EditText view;

        CurrencyWatcher(EditText view) {
            this.view = view;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit is re-read as whole cents. Typing "5" after "$1,234.56" gives "1234565",
            // which shows as "$12,345.65".
            String digits = s.toString().replaceAll("[^\\d]", "");
            // When the edit leaves no digits, for example after clearing the field, the text stays
            // as it is.
            if (digits.length() > 0) {
                // removing the listener to stop a loop
                view.removeTextChangedListener(this);
                String formated = NumberFormat.getCurrencyInstance(Locale.US).format(Double.parseDouble(digits) / 100);
                view.setText(formated);
                // Puts the caret at the end, so the next digit is appended.
                view.setSelection(formated.length());
                view.addTextChangedListener(this);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
