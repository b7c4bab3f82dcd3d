/*
 * Checks the app's radio API client against the stub server, both through WrapperRadios and
 * through direct WsApi calls. fetch runs one WrapperRadios request, stores the callbacks in an
 * Answer and waits for three letters in its log: "SED" on success and "SEX" on an error. The tests
 * cover paging, server error messages, adding a radio, and uploading a logo that must then be
 * served byte for byte.
 */
package com.brivano.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivano.StubServer;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.UUID;

/** The app's radio API client and WrapperRadios against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WsApiTest {
    /**
     * Random per test instance, and JUnit 4 builds a new instance for each test, so each test
     * speaks for a fresh device.
     */
    private final String identifiant = "test-" + UUID.randomUUID();
    private Application app;
    private WsApi api;

    /** One WrapperRadios answer; log holds S(tartLoading), E(ndLoading), D(ata), X (error) in order. */
    static class Answer {
        JsonData json;
        boolean reset;
        String error;
        String log = "";
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        api = new WsApi(app, "PAYS", identifiant);
    }

    /**
     * Passes the page, the search text and the order; the other arguments stay empty, false or
     * zero for every fetch.
     */
    private Answer fetch(int page, String search, String order) throws Exception {
        final Answer a = new Answer();
        new WrapperRadios(api, "PAYS", "RO", new MyWrapper.MyOnEventLoading() {
            public void startLoading() { a.log += "S"; }
            public void endLoading() { a.log += "E"; }
        }, new WrapperRadios.OnEventDataReceived() {
            public void onGetData(JsonData json, boolean reset) { a.json = json; a.reset = reset; a.log += "D"; }
            public void onError(String error) { a.error = error; a.log += "X"; }
        }).execute(page, search, false, 0, order, "", "", "");
        StubServer.idleUntil(() -> a.log.length() == 3);
        return a;
    }

    @Test
    public void pagesFollowTheUnpagedListThenEndEmpty() throws Exception {
        // Page -1 returns the whole list, used as the reference for the paged answers.
        UneRadio[] all = fetch(-1, "", "POPULAR").json.RADIOS;
        Answer page1 = fetch(1, "", "POPULAR"), page2 = fetch(2, "", "POPULAR");
        assertEquals("SED", page1.log);
        assertTrue(page1.reset);
        assertFalse(page2.reset);
        // Pages hold 10 radios: page 2 runs from all[10] to all[19].
        assertEquals(10, page1.json.RADIOS.length);
        assertEquals(all[0].getId(), page1.json.RADIOS[0].getId());
        assertEquals(all[10].getId(), page2.json.RADIOS[0].getId());
        assertEquals(all[19].getId(), page2.json.RADIOS[9].getId());
        // Rounds the page count up, then adds one: 25 radios give (25+9)/10 = 3 pages, so page 4
        // is past the end.
        Answer after = fetch((all.length + 9) / 10 + 1, "", "POPULAR");
        assertEquals(0, after.json.RADIOS.length);
        // Only the first page resets; a page past the end is an empty, non-reset answer.
        assertFalse(after.reset);
    }

    @Test
    public void anErrorAnswerGivesTheServerMessage() throws Exception {
        Answer a = fetch(1, "", "BOGUS");
        assertEquals("SEX", a.log);
        // The error is the server's message, passed through unchanged.
        assertEquals("Unknown order: BOGUS", a.error);
    }

    @Test
    public void addRadioAcceptedIsListedAndRefusedGivesTheMessage() throws Exception {
        // Eight characters of a UUID keep the name unique, so the search below finds only this
        // radio.
        String nom = "Radio Test " + UUID.randomUUID().toString().substring(0, 8);
        assertTrue(api.AddRadio(nom, "", "http://streams.example/live", "", "3", "RO").SUCCES);
        UneRadio[] found = fetch(-1, nom, "NOUVEAUTE").json.RADIOS;
        assertEquals(1, found.length);
        assertEquals("http://streams.example/live", found[0].STREAMS[0]);

        // A stream address that does not start with http is refused with the server's message.
        JsonDataRetourPageAjout refused = api.AddRadio("Radio Ftp", "", "ftp://streams.example/live", "", "3", "RO");
        assertFalse(refused.SUCCES);
        assertEquals("The stream address must start with http", refused.ERROR_MESSAGE);
    }

    @Test
    public void uploadedLogoIsServedAtTheRadioImageAddress() throws Exception {
        byte[] logo = new byte[300];
        // The fixed seed gives the same bytes on every run.
        new java.util.Random(7).nextBytes(logo);
        // The first 8 bytes are overwritten with the PNG file signature.
        System.arraycopy(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, logo, 0, 8);
        File file = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(logo);
        }
        UneRadio radio = fetch(-1, "Radio Sud", "POPULAR").json.RADIOS[0];
        WsApi.uploadFile(file.getPath(), String.valueOf(radio.getIdInterne()), app, identifiant);

        // The list is fetched again after the upload to get the image address as it stands now.
        String address = fetch(-1, "Radio Sud", "POPULAR").json.RADIOS[0].getUrlImageBig();
        assertTrue(address, address.startsWith("http://"));
        assertArrayEquals(logo, WsApiBase.readAll(new URL(address).openStream()));
    }
}
