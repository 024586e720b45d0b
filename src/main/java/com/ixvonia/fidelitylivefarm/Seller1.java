/*
 * Collects a seller's sale figures and passes them to Seller2. onCreate binds the form and
 * restores APIKEY from the launch intent or from saved state. It then attaches one
 * currency-formatting watcher to each of the seven money fields, so typed digits show as US
 * dollars with two decimals. Continue checks that the sale price is set, strips "$" and "," from
 * every money field, and sends them to Seller2 as Intent extras along with the key, name and
 * address. Clear resets the form, and onSaveInstanceState keeps APIKEY when the activity is
 * recreated.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvonia.fidelitylivefarm.webservices.IWsdl2CodeEvents;

import java.text.NumberFormat;
import java.util.Locale;

public class Seller1 extends Activity implements IWsdl2CodeEvents {
	
	protected ImageView imgMenuBack;
	protected Button ButtonContinue;
	protected Button ButtonClear;
	/**
	 * FirstView, SecondView, PriceView, RepairsView, CostsView, Warranty and Misc each hold a
	 * dollar amount that their watchers keep in "$#,##0.00" form; NameView and AddressView hold
	 * free text.
	 */
	protected EditText FirstView;
	protected EditText SecondView;
	protected EditText PriceView;
	protected EditText RepairsView;
	protected EditText CostsView;
	protected EditText Warranty;
	protected ImageButton  menuOptions;
    protected EditText NameView;
    protected EditText AddressView;
    protected EditText Misc;
    protected ScrollView ScrollView1;
		
	/**
	 * Key received from the launching screen; it is forwarded unchanged to Seller2 and written to
	 * the saved-state bundle so it is not lost when the activity is recreated.
	 */
	String APIKEY = "";
	Context ctx;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.seller1);
		// ctx is this activity, used as the Intent source inside the click listener, where "this"
		// would mean the listener object.
		ctx = this;
				
		TextView page_heading = (TextView)findViewById(R.id.titleTxt);
		page_heading.setText("Seller");
		imgMenuBack = (ImageView)findViewById(R.id.back_btn);
		ButtonContinue = (Button)findViewById(R.id.btncontinue);
		ButtonClear = (Button)findViewById(R.id.btnclear);
		FirstView = (EditText)findViewById(R.id.textFirstView);
		SecondView = (EditText)findViewById(R.id.textSecondView);
		PriceView = (EditText)findViewById(R.id.textPriceView);
		RepairsView = (EditText)findViewById(R.id.textRepairsView);
		CostsView = (EditText)findViewById(R.id.textClosingCView);
		Warranty = (EditText)findViewById(R.id.textWarrantyView);
        NameView = (EditText)findViewById(R.id.txtName);
        AddressView = (EditText)findViewById(R.id.textAddressView);
        Misc = (EditText)findViewById(R.id.textMisciew);
        
        ScrollView1 = (ScrollView)findViewById(R.id.ScrollView1);

    
		// A fresh launch reads the key from the Intent extras, so the launching Intent must carry
		// extras; a recreation (e.g. after rotation) takes it from the bundle filled by
		// onSaveInstanceState instead.
		if (savedInstanceState == null) {
			APIKEY = getIntent().getExtras().getString("APIKEY");
		} else {
			APIKEY = (String) savedInstanceState.getSerializable("APIKEY");
		}
		
		imgMenuBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow simply closes this screen, discarding the entered figures.
				finish();

			}
		});
		
		ButtonContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The watcher turns any entry into "$x.xx", so a cleared price reads "$0.00" (or
				// is empty), and both count as missing; "$0.01" already passes.
				if(PriceView.getText().toString().trim().equals("") || PriceView.getText().toString().trim().equals("$0.00"))
				{
					PriceView.setError( "Sales Price is required!" );
					
					
				}
				else
				{
					Intent intent = new Intent(ctx, Seller2.class);
				
					intent.putExtra("APIKEY", APIKEY);
					// Stripping "$" and "," leaves a plain decimal string, e.g. "$1,234.56"
					// becomes "1234.56", which Seller2 receives as a String extra; an empty
					// optional field is sent as "".
					intent.putExtra("PRICE", PriceView.getText().toString().replaceAll("[$,]",""));
					intent.putExtra("FIRST", FirstView.getText().toString().replaceAll("[$,]",""));
					intent.putExtra("SECOND", SecondView.getText().toString().replaceAll("[$,]",""));
					intent.putExtra("COSTS", CostsView.getText().toString().replaceAll("[$,]",""));
					intent.putExtra("REPAIR", RepairsView.getText().toString().replaceAll("[$,]",""));
					intent.putExtra("WARRANTY", Warranty.getText().toString().replaceAll("[$,]",""));
					intent.putExtra("MISC", Misc.getText().toString().replaceAll("[$,]",""));
					// Name and address are free text, so they are passed without removing any
					// characters.
					intent.putExtra("NAME", NameView.getText().toString());
					intent.putExtra("ADDRESS", AddressView.getText().toString());
					
					startActivity(intent);
				}
			}
		});
		
		ButtonClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting "$0.00" fires each field's watcher, which reparses it to 0 and writes
				// "$0.00" back, so the text is unchanged. The empty strings given to Repairs,
				// Warranty, Costs and Misc skip reformatting because the watcher ignores empty
				// text. After Clear the price reads "$0.00", so Continue refuses until a price is
				// entered.
				FirstView.setText("$0.00");
				SecondView.setText("$0.00");
				PriceView.setText("$0.00");
				NameView.setText("");
				AddressView.setText("");
				RepairsView.setText("");
				Warranty.setText("");
				CostsView.setText("");
				Misc.setText("");

			}
		});
		
		
		
		// Treats every digit in the field as cents: on each change all non-digits are dropped and
		// the number is divided by 100, so typing shifts digits leftwards like a cash register.
		PriceView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		        if(!s.toString().equals(PriceView.getText())){
		            // cleanString this function does away with the dollar sign and comma
		            if(s.toString().length()>0){
		                // removing the listener to stop a loop
		                PriceView.removeTextChangedListener(this);

		                // getting the cash value without the currency formatting
		                double cleanString = Double.parseDouble("0" + s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]", ""));
		                // Worked example: the field shows "$0.01" and the user types 5, giving
		                // "$0.015". Removing "$", "," and "." leaves "0015", which with the
		                // leading "0" parses as 15, and 15 / 100 formats as "$0.15". Deleting
		                // works the same way in reverse: "$0.1" becomes 1 and shows "$0.01". The
		                // leading "0" keeps parseDouble from failing when no digit remains, e.g.
		                // text of just "$" becomes "$0.00".
		                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((cleanString / 100));

		                PriceView.setText(formated);
		                // Moving the caret to the end makes the next keystroke append to the least
		                // significant digit, which the cents shift above relies on.
		                PriceView.setSelection(formated.length());

		                // setting listener again 
		                PriceView.addTextChangedListener(this);
		            }
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void afterTextChanged(Editable s) {
		    }
		});
		
	
		// Same cents-shift formatting as the sale price, applied to the first amount field.
		FirstView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		        if(!s.toString().equals(FirstView.getText())){
		            // cleanString this function does away with the dollar sign and comma
		            if(s.toString().length()>0){
		                // removing the listener to stop a loop
		                FirstView.removeTextChangedListener(this);

		                // getting the cash value without the currency formatting
		                double cleanString = Double.parseDouble("0" + s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]", ""));
		                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((cleanString / 100));

		                FirstView.setText(formated);
		                FirstView.setSelection(formated.length());

		                // setting listener again 
		                FirstView.addTextChangedListener(this);
		            }
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void afterTextChanged(Editable s) {
		    }
		});
		
		
		// Same formatting for the second amount field.
		SecondView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		        if(!s.toString().equals(SecondView.getText())){
		            // cleanString this function does away with the dollar sign and comma
		            if(s.toString().length()>0){
		                // removing the listener to stop a loop
		                SecondView.removeTextChangedListener(this);

		                // getting the cash value without the currency formatting
		                double cleanString = Double.parseDouble("0" + s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]", ""));
		                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((cleanString / 100));

		                SecondView.setText(formated);
		                SecondView.setSelection(formated.length());

		                // setting listener again 
		                SecondView.addTextChangedListener(this);
		            }
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void afterTextChanged(Editable s) {
		    }
		});
		
		
		// Same formatting for CostsView.
		CostsView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		        if(!s.toString().equals(CostsView.getText())){
		            // cleanString this function does away with the dollar sign and comma
		            if(s.toString().length()>0){
		                // removing the listener to stop a loop
		                CostsView.removeTextChangedListener(this);

		                // getting the cash value without the currency formatting
		                double cleanString = Double.parseDouble("0" + s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]", ""));
		                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((cleanString / 100));

		                CostsView.setText(formated);
		                CostsView.setSelection(formated.length());

		                // setting listener again 
		                CostsView.addTextChangedListener(this);
		            }
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void afterTextChanged(Editable s) {
		    }
		});
		
		// Warranty, Repairs and Misc use the same watcher; after Clear they hold empty text, which
		// the watcher leaves empty until a digit is typed.
		Warranty.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(!s.toString().equals(Warranty.getText())){
		            // cleanString this function does away with the dollar sign and comma
		            if(s.toString().length()>0){
		                // removing the listener to stop a loop
                        Warranty.removeTextChangedListener(this);

		                // getting the cash value without the currency formatting
		                double cleanString = Double.parseDouble("0" + s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]", ""));
		                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((cleanString / 100));

                        Warranty.setText(formated);
                        Warranty.setSelection(formated.length());

		                // setting listener again 
                        Warranty.addTextChangedListener(this);
		            }
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void afterTextChanged(Editable s) {
		    }
		});


		
		RepairsView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(!s.toString().equals(RepairsView.getText())){
		            // cleanString this function does away with the dollar sign and comma
		            if(s.toString().length()>0){
		                // removing the listener to stop a loop
                        RepairsView.removeTextChangedListener(this);

		                // getting the cash value without the currency formatting
		                double cleanString = Double.parseDouble("0" + s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]", ""));
		                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((cleanString / 100));

                        RepairsView.setText(formated);
                        RepairsView.setSelection(formated.length());

		                // setting listener again 
                        RepairsView.addTextChangedListener(this);
		            }
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void afterTextChanged(Editable s) {
		    }
		});

		
		Misc.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(!s.toString().equals(Misc.getText())){
		            // cleanString this function does away with the dollar sign and comma
		            if(s.toString().length()>0){
		                // removing the listener to stop a loop
                        Misc.removeTextChangedListener(this);

		                // getting the cash value without the currency formatting
		                double cleanString = Double.parseDouble("0" + s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]", ""));
		                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((cleanString / 100));

                        Misc.setText(formated);
                        Misc.setSelection(formated.length());

		                // setting listener again 
                        Misc.addTextChangedListener(this);
		            }
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void afterTextChanged(Editable s) {
		    }
		});
		
		
	}
	

	/**
	 * The web-service event callbacks have empty bodies, so any request events delivered to this
	 * screen are ignored.
	 */
	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {

	}

	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
	}

	@Override
	public void Wsdl2CodeEndedRequest() {

	}

	@Override
	public void Wsdl2CodeStartedRequest() {

	}

	/**
	 * Stores the key under the same "APIKEY" name that onCreate reads back when savedInstanceState
	 * is non-null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("APIKEY", APIKEY);
	}

}
