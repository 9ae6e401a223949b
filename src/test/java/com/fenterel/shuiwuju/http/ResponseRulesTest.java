/*
 * Checks how server replies become callbacks: the state/msg/data envelope in DataResponseHandler,
 * the mapping of data onto TaxGuide in ModelResponseHandler, and the codes ModelResponseException
 * gives to local failures. Both handlers append their arguments to one shared list, seen, so each
 * assertion reads an index or the tail of that list. Some replies come from the stub server
 * through SwjClient; others are passed straight to handleJsonData through feed().
 */
package com.fenterel.shuiwuju.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenterel.shuiwuju.StubServer;
import com.fenterel.shuiwuju.data.old.TaxGuide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import info.telnozo.android.http.ModelResponseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    @Rule
    public StubServer stub = new StubServer();

    /**
     * The order of entries follows the order of callbacks. An envelope failure adds two entries
     * (the exception, then the response), while a guides failure adds only the exception.
     */
    private final List<Object> seen = new ArrayList<>();

    private final DataResponseHandler envelope = new DataResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JsonElement response) {
            seen.add(response);
        }

        @Override
        public void onFailure(ModelResponseException e, JsonElement response) {
            seen.add(e);
            seen.add(response);
        }
    };

    private final ModelResponseHandler<TaxGuide> guides = new ModelResponseHandler<TaxGuide>(TaxGuide.class) {
        @Override
        public void onSuccess(int statusCode, TaxGuide model) {
            seen.add(model);
        }

        @Override
        public void onSuccess(int statusCode, List<TaxGuide> list) {
            seen.add(list);
        }

        @Override
        public void onFailure(ModelResponseException e, JsonElement response) {
            seen.add(e);
        }
    };

    private Object last() {
        return seen.get(seen.size() - 1);
    }

    /**
     * Skips the network: the parsed JSON goes straight into the handler with status 200 and null
     * headers, and the handler runs synchronously.
     */
    private void feed(DataResponseHandler h, String json) {
        h.handleJsonData(200, null, JsonParser.parseString(json));
    }

    /** The envelope: state 0 passes data on, a nonzero state fails with msg and code (or code alone when msg is null), an array fails without a response, no state is success. */
    @Test
    public void dataEnvelope() {
        // seen[0] becomes the notice array, which holds three items.
        SwjClient.getInstance().noticeList(RuntimeEnvironment.getApplication(), envelope);
        StubServer.await(() -> seen.size() == 1);
        assertEquals(3, ((JsonElement) seen.get(0)).getAsJsonArray().size());
        // No user is signed in for this test, so findSubscribe fails with state 2; seen[1] is the
        // exception and seen[2] the raw reply whose msg the exception carries.
        SwjClient.getInstance().findSubscribe(RuntimeEnvironment.getApplication(), envelope);
        StubServer.await(() -> seen.size() == 3);
        ModelResponseException notSignedIn = (ModelResponseException) seen.get(1);
        assertEquals(2, notSignedIn.getStatusCode());
        assertEquals(((JsonElement) seen.get(2)).getAsJsonObject().get("msg").getAsString(), notSignedIn.getMessage());
        // A top-level array is not an envelope: seen[3] is an ERROR_UNKNOWN exception and seen[4]
        // is the null response.
        feed(envelope, "[{\"state\":0}]");
        assertNull(last());
        assertEquals(ModelResponseException.ERROR_UNKNOWN, ((ModelResponseException) seen.get(3)).getStatusCode());
        feed(envelope, "{\"data\":{\"id\":\"7\"}}");
        assertEquals("7", ((JsonElement) last()).getAsJsonObject().get("id").getAsString());
        // Each of these two failures adds two entries, taking seen to size 10. size - 4 is then
        // index 6 (state 5) and size - 2 is index 8 (state 6, whose msg is null).
        feed(envelope, "{\"state\":5}");
        feed(envelope, "{\"state\":6,\"msg\":null}");
        assertEquals(5, ((ModelResponseException) seen.get(seen.size() - 4)).getStatusCode());
        assertEquals(6, ((ModelResponseException) seen.get(seen.size() - 2)).getStatusCode());
    }

    /** Local failures get their codes; a wrapped ModelResponseException keeps code and message. */
    @Test
    public void exceptionCodes() {
        // Builds real Gson failures, a truncated document and a field that does not map onto
        // TaxGuide, to check how the exception constructor classifies each kind.
        Throwable parse = null, mapping = null;
        try {
            JsonParser.parseString("{\"a\":");
        } catch (RuntimeException e) {
            parse = e;
        }
        try {
            new Gson().fromJson("{\"sn\":\"first\"}", TaxGuide.class);
        } catch (RuntimeException e) {
            mapping = e;
        }
        assertEquals(ModelResponseException.ERROR_DATA_CONVERSION, new ModelResponseException(parse).getStatusCode());
        assertEquals(ModelResponseException.ERROR_OBJECT_MAPPING, new ModelResponseException(mapping).getStatusCode());
        assertEquals(ModelResponseException.ERROR_NETWORK, new ModelResponseException(new IOException()).getStatusCode());
        assertEquals(ModelResponseException.ERROR_TIME_OUT, new ModelResponseException(new SocketTimeoutException()).getStatusCode());
        assertEquals(ModelResponseException.ERROR_CONNECTION, new ModelResponseException(new ConnectException()).getStatusCode());
        assertEquals(ModelResponseException.ERROR_CONNECTION, new ModelResponseException(new UnknownHostException()).getStatusCode());
        // what loopj hands on for an unknown host
        assertEquals(ModelResponseException.ERROR_CONNECTION, new ModelResponseException(new IOException("UnknownHostException exception: x")).getStatusCode());
        assertEquals(ModelResponseException.ERROR_UNKNOWN, new ModelResponseException(new RuntimeException()).getStatusCode());
        // When the cause is itself a ModelResponseException, its code and message are copied
        // rather than mapped to ERROR_UNKNOWN.
        ModelResponseException kept = new ModelResponseException(new ModelResponseException(8, "您已预约该课程"));
        assertEquals(8, kept.getStatusCode());
        assertEquals("您已预约该课程", kept.getMessage());
    }

    /** Data as an object, an array, null or absent, and data that does not fit the model. */
    @Test
    public void modelMapping() {
        // An object in data is passed to the single-model onSuccess.
        feed(guides, "{\"state\":0,\"data\":{\"id\":\"101\",\"title\":\"指南\"}}");
        assertEquals("指南", ((TaxGuide) last()).title);
        // An array in data is passed to the list onSuccess, so last() is a List.
        feed(guides, "{\"state\":0,\"data\":[{\"id\":\"101\"},{\"id\":\"102\"}]}");
        assertEquals("102", ((List<TaxGuide>) last()).get(1).id);
        // Both a null data and a missing data reach the single-model onSuccess with null. The size
        // of 4 confirms that each feed produced exactly one callback.
        feed(guides, "{\"state\":0,\"data\":null}");
        assertNull(last());
        feed(guides, "{\"state\":0}");
        assertNull(last());
        assertEquals(4, seen.size());
        // A number among the objects cannot become a TaxGuide, so the reply fails with
        // ERROR_OBJECT_MAPPING and adds only the exception, taking the size to 5.
        feed(guides, "{\"state\":0,\"data\":[{\"id\":\"101\"},3]}");
        assertEquals(ModelResponseException.ERROR_OBJECT_MAPPING, ((ModelResponseException) last()).getStatusCode());
        assertEquals(5, seen.size());
    }
}
