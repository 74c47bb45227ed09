/*
 * Saves, finds, lists, updates and deletes products and users through QTDao under Robolectric with
 * a plain Application. Each test gets the fresh database Robolectric provides, so the user test
 * can rely on local row ids starting at 1. Every write is expected to return "0". A lookup that
 * finds nothing returns null, not an empty list.
 */
package com.lormevel.qt.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lormevel.qt.entity.Product;
import com.lormevel.qt.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The local product collection (SceneActivity, MyCollectActivity) and user rows, through QTDao. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QTDaoTest {

	/**
	 * The Robolectric application context; QTDao opens its database through it.
	 */
	private Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * collectCount is fixed at 5 and uuid is derived from proid, so reading a product back checks
	 * that each of these columns round-trips.
	 */
	private static Product product(int proid, String des) {
		Product p = new Product();
		p.setProid(proid);
		p.setProDes(des);
		p.setCollectCount(5);
		p.setUuid("uuid-" + proid);
		return p;
	}

	@Test
	public void collectedProductsAreFoundByServerIdNewestFirstAndDeleted() {
		assertEquals("0", QTDao.saveToDB(ctx, product(123, "外套")));
		assertEquals("0", QTDao.saveToDB(ctx, product(456, "围巾")));

		ArrayList<Product> found = QTDao.findProductByID(ctx, "123");
		assertEquals(1, found.size());
		assertEquals("外套", found.get(0).getProDes());
		assertEquals(5, found.get(0).getCollectCount());
		assertEquals("uuid-123", found.get(0).getUuid());

		// Page 0 lists both products. 456 was saved second, so it comes first, and its _id is one
		// more than 123's.
		ArrayList<Product> all = QTDao.findAllProduct(ctx, 0);
		assertEquals(2, all.size());
		assertEquals(456, all.get(0).getProid());
		assertEquals(all.get(1).get_id() + 1, all.get(0).get_id());

		assertEquals("0", QTDao.delProduct(ctx, "123"));
		// The product that was deleted is no longer found, and a miss comes back as null.
		assertNull(QTDao.findProductByID(ctx, "123"));
		assertEquals(1, QTDao.findAllProduct(ctx, 0).size());
		// A page far past the single remaining product gives null rather than an empty list.
		assertNull(QTDao.findAllProduct(ctx, 20));
	}

	@Test
	public void userRowsAreFoundAndUpdatedByLocalId() {
		User user = new User();
		user.setNickName("小糖");
		user.setSex(1);
		assertEquals("0", QTDao.saveToDB(ctx, user));

		// "1" is the local row id of the first user saved to the fresh database, not a server id.
		User saved = QTDao.findUserByID(ctx, "1");
		assertEquals("小糖", saved.getNickName());
		assertEquals(1, saved.getSex());

		saved.setNickName("大糖");
		assertEquals("0", QTDao.updateUserDB(ctx, saved));
		assertEquals("大糖", QTDao.findUserByID(ctx, "1").getNickName());
		// No second user was saved, so id "2" is a miss.
		assertNull(QTDao.findUserByID(ctx, "2"));
	}
}
