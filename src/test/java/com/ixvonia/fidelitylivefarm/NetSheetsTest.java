/*
 * Robolectric tests that open the seller net sheet (Seller1 then Seller2), the buyer net sheet
 * (Buyer1 then Buyer5 with its loan tabs) and ManageCredits from the home screen's drawer, then
 * check amounts against figures worked in the comments. Each screen is built from the intent the
 * previous one started; money fields are typed one key at a time, so the screen's currency
 * formatting sees each key. Waits go through StandIns.await until the fetched rates or a
 * calculated total appear. Two shadows with no methods replace Robolectric's TabHost and TabSpec
 * shadows, and FileProvider's root cache is cleared before each test so the shared PDFs resolve in
 * that test's folders.
 */
package com.ixvonia.fidelitylivefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvonia.fidelitylivefarm.utils.AppPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Jobs 8 (net sheets) and 9 (manage credits) from the home screen's drawer, then the rules the
 * sheets rest on. Expected amounts are worked by hand from the screens' formulas and the
 * stand-in's rate tables (rate = base + per * (amount - from) / 1000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NetSheetsTest.RealTabHost.class, NetSheetsTest.RealTabSpec.class})
public class NetSheetsTest {

    /** Robolectric's TabHost and TabSpec keep no tab views (Buyer5 failed in onCreate): the phone's own instead. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // With no methods, TabSpec runs its framework code, as RealTabHost does for TabHost.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test in the class.
        StandIns.start();
    }

    /** FileProvider caches its roots per authority for the process; each test here has new folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map of roots keyed by authority.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void sellerSheetFromHome() throws Exception {
        // Drawer row 3 starts NetSheets.
        NetSheets sheets = start(menu(3), NetSheets.class).get();
        sheets.findViewById(R.id.lytSeller).performClick();
        Seller1 s1 = start(sheets, Seller1.class).get();
        // Digits are cents: 85000000 becomes $850,000.00 and 12345 becomes $123.45, as the next
        // assertion shows.
        fill(s1, R.id.txtName, "Dana Seller", R.id.textAddressView, "18 Cabrillo", R.id.textPriceView, "85000000",
                R.id.textFirstView, "40000000", R.id.textSecondView, "5000000", R.id.textClosingCView, "150000",
                R.id.textRepairsView, "250000", R.id.textWarrantyView, "45000", R.id.textMisciew, "12345");
        assertEquals("$850,000.00 $400,000.00 $123.45",
                texts(s1, R.id.textPriceView, R.id.textFirstView, R.id.textMisciew));
        // seller2 presses Continue and waits for the owner's and escrow fees to arrive.
        Seller2 s2 = seller2(s1);
        // owner 1825 + 1.5 * 350 = 2350; escrow 1275 + 350 = 1625, half shown; no totals from the first pair
        assertEquals("$2,350.00 $812.50 $51,000.00 ", texts(s2, OWNER, ESCROW, BROKERAGE, TOTCOSTS));
        // In cents, these are $295 and $35, both counted in the cost sum below.
        fill(s2, R.id.textBrokerFeeView, "29500", R.id.textFedexFeeView, "3500");
        // checkBox1 adds the transfer tax and checkRecon the reconveyance fee; a later test
        // unticks each and sees $0.00.
        click(s2, R.id.checkBox1);
        click(s2, R.id.checkRecon);
        calculate(s2);
        // costs 2500 + 1500 + 450 + 123.45 + 2350 + 812.50 + 51000 (6 %) + 121 + 4335 (5.1 / 1000) + 295 + 35
        assertEquals("$400,000.00 $51,000.00 $4,335.00 $121.00 $63,521.95 $336,478.05",
                texts(s2, EQUITY, BROKERAGE, TAX, RECON, TOTCOSTS, TOTAL));
        // Sending writes the seller PDF and shares it through a chooser.
        click(s2, R.id.btnsendemail);
        assertSharedPdf(s2, "Seller-Sheet.pdf", "$336,478.05");
    }

    @Test
    public void buyerSheetFromHomeWithTabs() throws Exception {
        NetSheets sheets = start(menu(3), NetSheets.class).get();
        sheets.findViewById(R.id.lytBuyer).performClick();
        Buyer1 b1 = start(sheets, Buyer1.class).get();
        fill(b1, R.id.txtName, "Sam Buyer", R.id.textAddressView, "25 Stanford Ct", R.id.textCityView, "Irvine",
                R.id.textNewView, "100000", R.id.textFedexView, "3500", R.id.textEndorView, "15000",
                R.id.textDocView, "7500", R.id.textInspView, "45000", R.id.textRecordView, "12500",
                R.id.textHazardView, "120000", R.id.textWarrantyView, "50000", R.id.textTransferView, "74800",
                R.id.textCplView, "5000", R.id.textBrokerTView, "39500", R.id.textMiscView, "10000",
                R.id.textLoanLView, "250000", R.id.textSellerCView, "300000", R.id.textEarnestView, "2000000",
                R.id.textHomeView, "180000", R.id.textPropTaxView, "420000", R.id.textPrepaidView, "90000");
        click(b1, R.id.checkPrimary);
        // A conventional loan on a price of 680000 with 68000 down at 6 %, so the loan is 612000.
        Buyer5 b5 = buyer5(b1, R.id.radioConv, "68000000", "6800000", "6").get();
        // ALTA on the 612000 loan 1225 + 1.1 * 112 = 1348.20; escrow on 680000 1455, half shown
        assertEquals("$1,348.20 $727.50 ", texts(b5, R.id.textTitleView, R.id.textEscrowView, R.id.textTotalClosingView));
        calculate(b5, "CONV");
        // closing 7328 fees - 3000 credit + 1348.20 + 727.50; cash 6900 prepaid + 6403.70 + 68000 - 20000;
        // P&I 612000 at 6 % / 12 over 360 = 3669.249 -> 3669.2; PMI 90 % -> 612000 * 0.79 % / 12 = 402.9;
        // insurance 1200 / 12; tax 4200 / 2
        assertEquals("$1,348.20 $727.50 $6,403.70 $61,303.70 $3,669.20 $402.90 $100.00 $2,100.00 $6,272.10",
                sheet(b5, "CONV"));
        click(b5, R.id.btnsendemail_b);
        assertSharedPdf(b5, "Buyer-Sheet.pdf", "$6,272.10");

        // Tab 2 is VA; its view ids carry the _VA suffix.
        b5.tabMenu.getTabWidget().getChildTabViewAt(2).performClick();
        calculate(b5, "VA");
        // VA has no PMI field, so sheet() prints - there, and the monthly total is the CONV one
        // less its PMI: 6272.10 - 402.90 = 5869.20.
        assertEquals("$1,348.20 $727.50 $6,403.70 $61,303.70 $3,669.20 - $100.00 $2,100.00 $5,869.20",
                sheet(b5, "VA"));
        click(b5, R.id.btnsendemail_va);
        assertSharedPdf(b5, "Buyer-Sheet.pdf", "$5,869.20");

        b5.tabMenu.getTabWidget().getChildTabViewAt(3).performClick();
        // Tab 3 calculates nothing here; it restarts Buyer1 with the API key and TAB set to CASH.
        Intent cash = shadowOf(b5).getNextStartedActivity();
        assertEquals(Buyer1.class.getName(), cash.getComponent().getClassName());
        assertEquals("YOUR_NETSHEETS_API_KEY CASH", cash.getStringExtra("APIKEY") + " " + cash.getStringExtra("TAB"));
        // Building that Buyer1 must not fail.
        Robolectric.buildActivity(Buyer1.class, cash).setup();
    }

    @Test
    public void manageCreditsLoadsItsPage() throws Exception {
        ManageCredits credits = start(menu(4), ManageCredits.class).get();
        // The web view must load the credits page with uid=1, the user that menu() signs in.
        assertEquals("http://www.farmreports.example/el/ManageCredits.aspx?uid=1",
                shadowOf(credits.webView).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- rules

    /** Underwater sale of 139000 with 150000 owed, 9 %: signs kept, cents right, checkboxes, totals. */
    @Test
    public void sellerEquityBrokerageTaxReconveyanceEscrowAndTotals() throws Exception {
        // A bare intent with only the APIKEY extra is enough to open Seller1.
        Seller1 s1 = Robolectric.buildActivity(Seller1.class, new Intent().putExtra("APIKEY", "K")).setup().get();
        fill(s1, R.id.textPriceView, "13900000", R.id.textFirstView, "15000000");
        Seller2 s2 = seller2(s1);
        ((Spinner) s2.findViewById(R.id.percentage_spinner)).setSelection(8);
        idle();
        click(s2, R.id.checkBox1);
        click(s2, R.id.checkRecon);
        // owner 850 + 2.1 * 139; escrow (600 + 1.5 * 139) / 2; 9 % = 12510; tax 139 * 5.1 = 708.90
        assertEquals("$1,141.90 $404.25 $12,510.00 $708.90 $121.00 ", texts(s2, OWNER, ESCROW, BROKERAGE, TAX, RECON, TOTCOSTS));
        click(s2, R.id.checkRecon);
        // Unticked, the reconveyance fee shows $0.00; the next click ticks it again so the totals
        // include it.
        assertEquals("$0.00", texts(s2, RECON));
        click(s2, R.id.checkRecon);
        calculate(s2);
        // costs 1141.90 + 404.25 + 12510 + 121 + 708.90; proceeds -11000 - 14886.05
        assertEquals("-$11,000.00 $14,886.05 -$25,886.05", texts(s2, EQUITY, TOTCOSTS, TOTAL));
        click(s2, R.id.checkBox1);
        // Unticking the tax box empties the tax to $0.00 even after calculating.
        assertEquals("$0.00", texts(s2, TAX));
        click(s2, R.id.btnsendemail);
        assertSharedPdf(s2, "Seller-Sheet.pdf", "-$25,886.05");
    }

    /** The code's PMI bands on a 640000 price: (80, 85) 0.39 %, [85, 90) 0.53 %, 90 and up 0.79 %. */
    @Test
    public void pmiBandsAtTheirEdges() throws Exception {
        assertEquals("$0.00", pmi(R.id.radioConv, "12800000", "CONV"));      // 512000 = 80 %: none
        assertEquals("$166.40", pmi(R.id.radioConv, "12790000", "CONV"));    // 512100 * 0.39 % / 12 = 166.43
        assertEquals("$240.30", pmi(R.id.radioFha, "9600000", "FHA"));       // 544000 = 85 % * 0.53 % / 12 = 240.27
        assertEquals("$379.20", pmi(R.id.radioConv, "6400000", "CONV"));     // 576000 = 90 % * 0.79 % / 12
    }

    /** P&I rounded to the dime from the exact annuity. */
    @Test
    public void monthlyPaymentRounding() throws Exception {
        Buyer5 b5 = buyer5(buyer1(), R.id.radioConv, "68000000", "6800000", "7").get();
        calculate(b5, "CONV");
        assertEquals("$4,071.70", texts(b5, R.id.textPrincipalView)); // 612000 at 7 %: 4071.651
    }

    /** Seller1's fields read the digits typed as cents; deleting every digit leaves $0.00, which is refused. */
    @Test
    public void currencyFieldsTypeCents() throws Exception {
        Seller1 s1 = Robolectric.buildActivity(Seller1.class, new Intent().putExtra("APIKEY", "K")).setup().get();
        EditText price = s1.findViewById(R.id.textPriceView);
        fill(s1, R.id.textPriceView, "5");
        // One digit typed is one cent.
        assertEquals("$0.05", price.getText().toString());
        fill(s1, R.id.textPriceView, "0");
        // A second digit moves the first one left: "5" then "0" reads 50 cents.
        assertEquals("$0.50", price.getText().toString());
        // Removes everything after the first character; the field formats what is left as $0.00.
        price.getText().delete(1, price.length());
        assertEquals("$0.00", price.getText().toString());
        click(s1, R.id.btncontinue);
        assertEquals("Sales Price is required!", price.getError().toString());
        // A refused price starts no screen.
        assertNull(shadowOf(s1).getNextStartedActivity());
    }

    /** Seller1, Seller2 and Buyer5 come back from recreate() with what they were given. */
    @Test
    public void recreateKeepsTheSheets() throws Exception {
        ActivityController<Seller1> c1 = Robolectric.buildActivity(Seller1.class, new Intent().putExtra("APIKEY", "K")).setup();
        fill(c1.get(), R.id.textPriceView, "85000000", R.id.textFirstView, "40000000");
        // recreate() after typing must keep the price and first loan for Continue.
        Seller1 s1 = c1.recreate().get();
        click(s1, R.id.btncontinue);
        ActivityController<Seller2> c2 = start(s1, Seller2.class);
        // The key and the price as a plain decimal, 850000.00, travel to Seller2.
        assertEquals("K 850000.00", c2.getIntent().getStringExtra("APIKEY") + " " + c2.getIntent().getStringExtra("PRICE"));
        Seller2 s2 = c2.recreate().get();
        StandIns.await(() -> texts(s2, ESCROW).length() > 0);
        calculate(s2);
        // Equity 850000 - 400000 = 450000; 450000 - 54162.50 in costs leaves 395837.50.
        assertEquals("$450,000.00 $54,162.50 $395,837.50", texts(s2, EQUITY, TOTCOSTS, TOTAL));

        Buyer1 b1 = buyer1();
        fill(b1, R.id.textHazardView, "120000");
        Buyer5 b5 = buyer5(b1, R.id.radioFha, "68000000", "6800000", "6").recreate().get();
        // The recreated Buyer5 must reach AsyncInit "No" again, the same readiness mark buyer5()
        // waits for.
        StandIns.await(() -> "No".equals(b5.AsyncInit));
        calculate(b5, "FHA");
        // FHA on the same 612000 loan: PMI 402.90, and tax $0.00, since this Buyer1 left property
        // tax empty.
        assertEquals("$1,348.20 $727.50 $3,275.70 $71,275.70 $3,669.20 $402.90 $100.00 $0.00 $4,172.10", sheet(b5, "FHA"));
    }

    /** A phone set to another locale: the sheets still show and read back dollars. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void sheetsKeepDollarsInAnotherLocale() throws Exception {
        Seller1 s1 = Robolectric.buildActivity(Seller1.class, new Intent().putExtra("APIKEY", "K")).setup().get();
        click(s1, R.id.btnclear);
        click(s1, R.id.btncontinue);
        // Continuing with every field cleared starts nothing.
        assertNull(shadowOf(s1).getNextStartedActivity());
        fill(s1, R.id.textPriceView, "85000000", R.id.textFirstView, "40000000");
        Seller2 s2 = seller2(s1);
        calculate(s2);
        // The same figures as in the default locale, with dollar formatting.
        assertEquals("$450,000.00 $54,162.50 $395,837.50", texts(s2, EQUITY, TOTCOSTS, TOTAL));
        click(s2, R.id.btnsendemail);
        assertSharedPdf(s2, "Seller-Sheet.pdf", "$395,837.50");

        Buyer5 b5 = buyer5(buyer1(), R.id.radioConv, "68000000", "6800000", "6").get();
        calculate(b5, "CONV");
        click(b5, R.id.btnsendemail_b);
        assertSharedPdf(b5, "Buyer-Sheet.pdf", "$3,669.20");
    }

    /** VA, nothing down, 20000 earnest, 6.5 %: Send before Calculate, then cash back keeps its sign. */
    @Test
    public void buyerSendsBeforeCalculateAndCashBack() throws Exception {
        Buyer1 b1 = buyer1();
        fill(b1, R.id.textEarnestView, "2000000");
        Buyer5 b5 = buyer5(b1, R.id.radioVa, "68000000", "0", "6.5").get();
        click(b5, R.id.btnsendemail_va);
        // Sent before Calculate, the PDF already holds the escrow figure shown on open.
        assertSharedPdf(b5, "Buyer-Sheet.pdf", "$727.50");
        calculate(b5, "VA");
        // ALTA on 680000 1225 + 1.1 * 180 = 1423; 1423 + 727.50 - 20000 earnest
        assertEquals("-$17,849.50", texts(b5, R.id.textCashView_VA));
        click(b5, R.id.btnsendemail_va);
        // The PDF keeps the negative sign of the cash back.
        assertSharedPdf(b5, "Buyer-Sheet.pdf", "-$17,849.50");
    }

    // ---------------------------------------------------------------- the screens' plumbing

    static final int OWNER = R.id.textOwnerFeeView, ESCROW = R.id.textEscrowFeeView, EQUITY = R.id.textEquityView,
            BROKERAGE = R.id.textBrokerageView, TAX = R.id.textTaxesEditView, RECON = R.id.textReconFeeView,
            TOTCOSTS = R.id.textTotCostsView, TOTAL = R.id.textTotSellerView;
    // Id names of the conventional tab's outputs in sheet() order; the FHA and VA ids add _FHA or
    // _VA to them.
    static final String[] CONV = {"textTitleView", "textEscrowView", "textTotalClosingView", "textCashView",
            "textPrincipalView", "textPMIView", "textInsuranceView", "textPropTax2View", "textTotalMonthlyView"};

    /** The signed-in home screen (user 1), its drawer row clicked. */
    private static HomeActivity menu(int row) {
        AppPreference p = new AppPreference(RuntimeEnvironment.getApplication());
        p.setId("1");
        p.setFirstName("Alice");
        p.setIsLogin(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION); // granted at an earlier start
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Uses the row as both position and id for the click.
        drawer.performItemClick(null, row, row);
        return home;
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        // The next intent the screen started must target the screen asked for; it is then built
        // and taken through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static Seller2 seller2(Seller1 s1) throws Exception {
        click(s1, R.id.btncontinue);
        Seller2 s2 = start(s1, Seller2.class).get();
        // Both fees arrive from a fetch, so the sheet is ready only once neither is empty.
        StandIns.await(() -> texts(s2, OWNER).length() > 0 && texts(s2, ESCROW).length() > 0);
        return s2;
    }

    private static void calculate(Seller2 s2) throws Exception {
        String before = texts(s2, TOTAL);
        click(s2, R.id.btnsend);
        // The wait ends once the total differs from what it showed before the press.
        StandIns.await(() -> !texts(s2, TOTAL).equals(before));
    }

    private static Buyer1 buyer1() {
        return Robolectric.buildActivity(Buyer1.class, new Intent().putExtra("APIKEY", "K")).setup().get();
    }

    /** Buyer1 with price, down payment and rate, its loan tab chosen -> Buyer5 once the first rates are in. */
    private static ActivityController<Buyer5> buyer5(Buyer1 b1, int loan, String price, String down, String rate)
            throws Exception {
        fill(b1, R.id.textPriceView, price, R.id.textLessView, down, R.id.textPercView, rate);
        click(b1, loan);
        click(b1, R.id.btncontinue);
        ActivityController<Buyer5> c = start(b1, Buyer5.class);
        // AsyncInit reading "No" marks the first rates as loaded.
        StandIns.await(() -> "No".equals(c.get().AsyncInit));
        return c;
    }

    /** Presses the tab's Calculate and waits for its monthly total. */
    private static void calculate(Buyer5 b5, String tab) throws Exception {
        // CONV ids have no suffix; the other tabs add _ and the tab's name.
        String s = tab.equals("CONV") ? "" : "_" + tab;
        click(b5, id(b5, "btncontinue" + s));
        // The monthly total is filled last, so non-empty text means the calculation has shown its
        // figures.
        StandIns.await(() -> texts(b5, id(b5, "textTotalMonthlyView" + s)).length() > 0);
    }

    private static String pmi(int loan, String down, String tab) throws Exception {
        Buyer5 b5 = buyer5(buyer1(), loan, "64000000", down, "6").get();
        calculate(b5, tab);
        // Field 5 of sheet() is PMI.
        return sheet(b5, tab).split(" ")[5];
    }

    /** Title, escrow, closing cost, cash to close, P&I, PMI ("-" on VA), insurance, tax, monthly. */
    private static String sheet(Buyer5 b5, String tab) {
        String[] out = new String[CONV.length];
        for (int i = 0; i < out.length; i++) {
            int id = id(b5, CONV[i] + (tab.equals("CONV") ? "" : "_" + tab));
            // getIdentifier returns 0 when no such id exists, as for VA's PMI, and that field
            // prints -.
            out[i] = id == 0 ? "-" : texts(b5, id);
        }
        return String.join(" ", out);
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** Types each pair's keys one at a time, as the keyboard does. */
    private static void fill(Activity a, Object... idKeys) {
        for (int i = 0; i < idKeys.length; i += 2) {
            EditText field = a.findViewById((Integer) idKeys[i]);
            // Each character is appended on its own, so a text watcher reformats after every key,
            // as with real typing.
            for (char c : ((String) idKeys[i + 1]).toCharArray()) field.append(String.valueOf(c));
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted before the caller reads the screen.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(Activity a, int... ids) {
        String[] out = new String[ids.length];
        // Reads each id's text and joins them with single spaces, in the order given.
        for (int i = 0; i < ids.length; i++) out[i] = ((TextView) a.findViewById(ids[i])).getText().toString();
        return String.join(" ", out);
    }

    /** The chooser the screen starts carries the PDF it wrote, through the app's FileProvider. */
    private static void assertSharedPdf(Activity a, String file, String shown) throws Exception {
        Intent[] chooser = new Intent[1];
        // Polls until the screen starts the chooser; the array lets the lambda keep the intent
        // once it is found.
        StandIns.await(() -> chooser[0] != null || (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI from the app's provider under the pdf path, ending in
        // the file name.
        assertEquals("content://com.ixvonia.fidelitylivefarm.provider/pdf/" + file, uri.toString());
        // ISO-8859-1 maps each byte to one char, so the amount is found in the PDF's text and %PDF
        // at its start.
        String pdf = new String(Files.readAllBytes(new File(a.getExternalFilesDir(null), file).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains(shown));
    }
}
