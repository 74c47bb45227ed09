/*
 * Checks JsonHelper.StringToObject. Bodies that are not JSON, are empty or are null give null.
 * JSON fills the entity, including nested ones, while keys the entity lacks are skipped, and
 * success() follows the flag field.
 */
package com.lormevel.qt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormevel.qt.entity.RequestBrand;
import com.lormevel.qt.entity.RequestBrandList;
import com.lormevel.qt.entity.RequestResultBase;

import org.junit.Test;

/** How HttpRequetUtil turns a server answer into an entity, or into onFail when it can't. */
public class JsonHelperTest {

	@Test
	public void unreadableBodiesGiveNull() {
		assertNull(JsonHelper.StringToObject("<html>502</html>", RequestResultBase.class));
		assertNull(JsonHelper.StringToObject("", RequestResultBase.class));
		assertNull(JsonHelper.StringToObject(null, RequestResultBase.class));
	}

	@Test
	public void answersFillTheEntityAndTheFlagDecidesSuccess() {
		RequestBrandList list = JsonHelper.StringToObject(
				"{\"flag\":\"success\",\"total\":1,\"data\":[{\"ppbh\":7,\"ppmc\":\"品牌\",\"picbh\":\"p7\",\"pplx\":1}]}",
				RequestBrandList.class);
		assertTrue(list.success());
		assertEquals(1, list.getData().size());
		assertEquals(7, list.getData().get(0).getPpbh());
		assertEquals("品牌", list.getData().get(0).getPpmc());
		assertEquals("p7", list.getData().get(0).getPicbh());
		// Nested classes skip keys they don't know too.
		assertEquals("1", JsonHelper.<RequestBrand> StringToObject(
				"{\"flag\":\"success\",\"pp\":{\"ppbh\":\"1\",\"extra\":1}}", RequestBrand.class).getPp().getPpbh());

		RequestResultBase failed = JsonHelper.StringToObject("{\"flag\":\"failed\",\"msg\":\"x\"}",
				RequestResultBase.class);
		assertFalse(failed.success());
		// An empty object has no flag, so success() is false, as it is for failed.
		assertFalse(JsonHelper.<RequestResultBase> StringToObject("{}", RequestResultBase.class).success());
	}
}
