package com.cx.ongo.manager;

import android.content.Context;

import com.cx.ongo.Backend;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Products;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void makeRequestParsesTheReplyIntoTheDtoOfItsCode() {
        Object mall = MainManager.getInstance().makeRequest(context,
                OnGoConstants.getSingleMallInfo(Utils.getMallId(context), context), MainManager.Mall_Response);
        assertTrue(mall instanceof Mall);
        assertEquals(Utils.getMallId(context), ((Mall) mall).orgs.get(0).id);

        Object products = MainManager.getInstance().makeRequest(context,
                OnGoConstants.get_finalProducts(context, Utils.getMallId(context), "Clothing", "1"),
                MainManager.final_Products_Response);
        assertTrue(products instanceof Products);
        assertFalse(((Products) products).jobs.isEmpty());
    }

    @Test
    public void aFailedRequestReachesTheCallerAsAPlainObject() {
        Object reply = MainManager.getInstance().makeRequest(context,
                OnGoConstants.getServerApiUrl(context) + "no-such-endpoint?name=x&page=1", MainManager.Mall_Response);
        assertEquals(Object.class, reply.getClass());
    }
}
