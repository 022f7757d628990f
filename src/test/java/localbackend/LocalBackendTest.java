package localbackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LocalBackendTest {

    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JsonObject post(String actionAndDo, String form) throws Exception {
        URL url = new URL(backend.baseUrl() + "?version_code=1&action=" + actionAndDo);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void signInWithTheTextedCodeGivesTheProfileUntilTheAccountIsCancelled() throws Exception {
        String phone = "13912345678";
        assertEquals(1, post("SuperAPI&do=SendVKey", "phone=" + phone).get("status").getAsInt());
        assertEquals(-1, post("SuperAPI&do=NewLogin3", "phone=" + phone).get("rs").getAsInt());
        assertNotEquals(1, post("SuperAPI&do=MobSmsVerify", "phone=" + phone + "&code=x").get("rs").getAsInt());

        String code = backend.smsCodeFor(phone);
        assertEquals(1, post("SuperAPI&do=MobSmsVerify", "phone=" + phone + "&code=" + code).get("rs").getAsInt());
        JsonObject profile = post("SuperAPI&do=NewLogin3", "phone=" + phone);
        assertEquals(phone, profile.get("phone").getAsString());
        assertTrue(profile.get("isNew").getAsBoolean());
        assertFalse(post("SuperAPI&do=NewLogin3", "phone=" + phone).get("isNew").getAsBoolean());

        String token = profile.get("xztoken").getAsString();
        assertEquals(0, post("SuperAPI&do=Heart", "xztoken=" + token).get("rs").getAsInt());
        assertEquals(1, post("SuperAPI&do=CancelAccount", "xztoken=" + token).get("rs").getAsInt());
        assertNotEquals(0, post("SuperAPI&do=Heart", "xztoken=" + token).get("rs").getAsInt());
    }

    @Test
    public void searchPagesThroughMatchingDocumentsInTheRequestedOrder() throws Exception {
        String keyword = URLEncoder.encode("线性代数", "UTF-8");
        JsonArray first = post("SuperAPI&do=SearchDocument", "from=0&limit=10&order=2&ucode=&keyword=" + keyword)
                .getAsJsonArray("documentItemList");
        JsonArray second = post("SuperAPI&do=SearchDocument", "from=10&limit=10&order=2&ucode=&keyword=" + keyword)
                .getAsJsonArray("documentItemList");

        assertEquals(10, first.size());
        assertTrue(second.size() > 0 && second.size() < 10);
        int lastDowns = Integer.MAX_VALUE;
        JsonArray all = new JsonArray();
        all.addAll(first);
        all.addAll(second);
        for (int i = 0; i < all.size(); i++) {
            JsonObject doc = all.get(i).getAsJsonObject();
            assertTrue(doc.get("file_name").getAsString().contains("线性代数"));
            int downs = doc.get("file_downs").getAsInt();
            assertTrue(downs <= lastDowns);
            lastDowns = downs;
        }
    }
}
