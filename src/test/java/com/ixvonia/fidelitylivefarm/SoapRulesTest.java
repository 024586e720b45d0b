/*
 * Drives WSSoap against the local server that StandIns starts before the class, and checks each of
 * its three request methods on a good call and on a refused one. makeSoapRequest returns the reply
 * as a SoapObject, makeSoapRegisterRequest as a String and makeSoapPrimitiveRequest as a
 * SoapPrimitive. A fault or an unknown method comes back as null from the first and third, and as
 * an empty string from the second. The last test drives wsTitle's async calls and records every
 * callback, so one expected list proves both their order and that each ran on the main looper.
 */
package com.ixvonia.fidelitylivefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.webservices.IWsdl2CodeEvents;
import com.ixvonia.fidelitylivefarm.webservices.wsTitle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WSSoap's three reply forms and its failures; the title rates' callback order the net sheets rest on. */
@RunWith(RobolectricTestRunner.class)
public class SoapRulesTest {
    /**
     * Namespace for every request SoapObject built here, both the outer request and the nested
     * oUser.
     */
    private static final String NS = "http://tempuri.org/";
    private static final String OUTBOX = "http://soap-service.example/_outbox";

    @BeforeClass
    public static void server() throws Exception {
        StandIns.start();
    }

    /**
     * Builds an EmailProfile request for one farm record and recipient, sent as user 1 through the
     * nested oUser object; callers vary only the farm, record and email.
     */
    private static SoapObject emailProfile(String farm, String record, String email) {
        SoapObject request = new SoapObject(NS, "EmailProfile");
        request.addProperty("FarmID", farm);
        request.addProperty("RecordID", record);
        request.addProperty("Email", email);
        SoapObject oUser = new SoapObject(NS, "oUser");
        oUser.addProperty("ID", "1");
        oUser.addProperty("Email", "agent@example.com");
        request.addProperty("oUser", oUser);
        return request;
    }

    @Test
    public void replyForms() throws Exception {
        SoapObject statusRequest = new SoapObject(NS, "GetStatusList");
        statusRequest.addProperty("FarmID", "101");
        SoapObject statuses = new WSSoap().makeSoapRequest("GetStatusList", statusRequest);
        // GetStatusList for farm 101 returns six status entries, each a nested SoapObject read by
        // property name.
        assertEquals(6, statuses.getPropertyCount());
        SoapObject first = (SoapObject) statuses.getProperty(0);
        assertEquals("No Status", first.getPropertyAsString("Name"));
        assertEquals("808080", first.getPropertyAsString("Color"));

        SoapObject registration = new SoapObject(NS, "Registration");
        registration.addProperty("Login", "agent@example.com");
        registration.addProperty("Password", "not-the-password");
        registration.addProperty("Code", "X1");
        // The login already exists on the server, so the register form returns the service's
        // message text.
        assertEquals("Login already exists", new WSSoap().makeSoapRegisterRequest("Registration", registration));

        String mail = "soap-profile@example.com";
        SoapPrimitive sent = new WSSoap().makeSoapPrimitiveRequest("EmailProfile", emailProfile("101", "5003", mail));
        assertEquals("true", sent.toString());
        // The outbox stores each sent mail as the recipient, a pipe, then the rest of the mail, so
        // this shows the mail went to the given address.
        assertTrue(StandIns.get(OUTBOX).contains(mail + "|Property profile: "));
    }

    @Test
    public void faultsAndFailuresGiveNullOrEmpty() throws Exception {
        // A recipient with no at sign is refused, and the fault comes back as null rather than as
        // a thrown exception.
        assertNull(new WSSoap().makeSoapPrimitiveRequest("EmailProfile", emailProfile("101", "5003", "no-at-sign.example.com")));
        // Farm 201 belongs to user 2, not to the sender.
        assertNull(new WSSoap().makeSoapPrimitiveRequest("EmailProfile", emailProfile("201", "5020", "soap-other@example.com")));
        String outbox = StandIns.get(OUTBOX);
        // Neither refused request left a mail in the outbox.
        assertFalse(outbox.contains("no-at-sign") || outbox.contains("soap-other@"));

        SoapObject unknown = new SoapObject(NS, "GetWeather");
        unknown.addProperty("City", "Irvine");
        // For a method the server does not know, the object form returns null and the register
        // form an empty string.
        assertNull(new WSSoap().makeSoapRequest("GetWeather", unknown));
        assertEquals("", new WSSoap().makeSoapRegisterRequest("GetWeather", unknown));
    }

    @Test
    public void titleRateCallbacksInOrderOnMainThread() throws Exception {
        final List<String> events = new ArrayList<String>();
        IWsdl2CodeEvents recorder = new IWsdl2CodeEvents() {
            private void add(String e) {
                // Marks any callback that arrives off the main looper, so the single string
                // comparison below also checks the thread.
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off-main ") + e);
            }

            @Override
            public void Wsdl2CodeStartedRequest() {
                add("Started");
            }

            @Override
            public void Wsdl2CodeFinished(String methodName, Object data) {
                add("Finished " + methodName + " " + data);
            }

            @Override
            public void Wsdl2CodeFinishedWithException(Exception ex) {
                add("Exception " + ex);
            }

            @Override
            public void Wsdl2CodeEndedRequest() {
                add("Ended");
            }
        };
        new wsTitle(recorder).getEscrowAsync("KEY", "1250000");
        // The callbacks are posted to the main looper, which await keeps running until all three
        // are recorded.
        StandIns.await(() -> events.size() == 3);
        // No exception callback appears, and the value is the one the server returns for this
        // amount.
        assertEquals("[Started, Finished getEscrow 1975.00, Ended]", events.toString());

        events.clear();
        // A fresh wsTitle for each call, each giving its own Started and Ended around one
        // Finished.
        new wsTitle(recorder).getHomeOwnerAsync("KEY", "6000000");
        StandIns.await(() -> events.size() == 3);
        assertEquals("[Started, Finished getHomeOwner No, Ended]", events.toString());
    }
}
