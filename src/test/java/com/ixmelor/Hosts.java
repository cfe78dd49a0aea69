package com.ixmelor;

import static org.junit.Assert.fail;

import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.HomeFragment;
import com.ixmelor.utils.Prefs;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jxmpp.jid.impl.JidCreate;
import zalvovo.xmpp.core.XmppConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the tests need of the local hosts (stubs/): waiting, the e-mailed codes, a peer's account and device. */
final class Hosts {
    static {
        // A device checks the server's name against its certificate; the JVM's default verifier refuses all.
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
    }

    /**
     * Only static helpers; the class is never instantiated.
     */
    private Hosts() {
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    static void waitFor(String what, long seconds, BooleanSupplier condition) {
        // Wall-clock deadline; for example, seconds = 15 gives 15000 ms from now.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            // Services are started before the looper runs, since callbacks handled there may
            // depend on a service the app has just asked for.
            startServices();
            // Runs the tasks already due, then tests the condition, so a condition already true
            // returns without any sleep.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // Moves the looper clock 100 ms so delayed posts can fire, then sleeps 50 ms of real
            // time so network threads can make progress.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws an AssertionError naming what was awaited.
        fail("timed out waiting for " + what);
    }

    /** Does what the system does for the services the app starts. */
    @SuppressWarnings("unchecked")
    static void startServices() {
        // Drains every queued service start. Each one is built from its class name and gets
        // onCreate and then onStartCommand with flags 0 and start id 1, so every started service
        // sees the same start id.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Null when no fragment sits in start_container.
     */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.start_container);
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** The code the API stand-in "e-mailed" last to this address. */
    static String otp(String email) throws Exception {
        // The log is scanned from its end, so the latest code wins when an address got several. A
        // matching line reads "OTP <email> <code>", and split(" ")[2] is the code.
        List<String> lines = Files.readAllLines(Paths.get("target/api-stub.log"));
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("OTP " + email + " ")) {
                return lines.get(i).split(" ")[2];
            }
        }
        throw new AssertionError("no code for " + email);
    }

    /** A REST call as the peer's own app would make it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> api(String endpoint, String... form) throws Exception {
        // form holds name and value pairs, and only the values are URL-encoded. For example
        // ("email", "a@b", "code", "12") gives "email=a%40b&code=12". An odd count throws when
        // form[i + 1] is read.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/index.php/user/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Gson reads the JSON into a Map, and its numbers arrive as Double.
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
    }

    /** A verified account: {email, password, username, session_id}. */
    static String[] verifiedAccount(String name) throws Exception {
        String email = newEmail();
        Map<String, Object> user = api("registration", "email", email, "fullname", name, "password", "secret123");
        api("verify_otp", "email", email, "code", otp(email));
        // username arrives as a Double, so longValue drops the ".0": 1234.0 becomes "1234".
        return new String[]{email, "secret123", String.valueOf(((Number) user.get("username")).longValue()),
                (String) user.get("session_id")};
    }

    /** The app after a log-in of this account (the calls LoginPresenter makes), at home and online. */
    static StartActivity signedIn(String[] account, String name) {
        AppController app = AppController.getInstance();
        // The verified flag is set before createUser, so the activity built next finds a verified
        // user.
        Prefs.getPrefs(app).setIsVerified(true);
        app.createUser(account[0], name, account[2], account[3]);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor("home", 10, () -> shown(activity) instanceof HomeFragment);
        // Home is shown before the XMPP session is up, so the two waits are separate.
        waitFor("XMPP log-in", 30, () -> XmppConnection.getInstance().isAuthenticated());
        return activity;
    }

    /** A message as another copy of the app sends it (XmppConnection.sendMessageInternal). */
    static Message appMessage(String to, Message.Type type, String body) throws Exception {
        // The ScrambleMessageType property of 0 and the markable extension make the stanza look
        // like a text message from the app.
        Message message = new Message(JidCreate.entityBareFrom(to), type);
        message.setBody(body);
        JivePropertiesManager.addProperty(message, "ScrambleMessageType", 0);
        message.addExtension(new ChatMarkersElements.MarkableExtension());
        return message;
    }

    /** The peer's device: a plain XMPP client logged in to the local server. */
    static XMPPTCPConnection peer(String[] account) throws Exception {
        // The login uses account[2], the username, and account[3], the session id, as the
        // password, not account[1].
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("127.0.0.1").setPort(5222)
                .setUsernameAndPassword(account[2], account[3]).build());
        // connect and login both throw if the server refuses, which fails the test at once.
        connection.connect().login();
        return connection;
    }
}
