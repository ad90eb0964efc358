/*
 * Checks stored data formats: the JSON of a SkinDiagnosisInfo, the description JpegUtil writes
 * into a JPEG, and the product lookup tables in Define. The description is written through one
 * JpegUtil and read through a fresh one, so the text must survive in the file itself rather than
 * in the object.
 */
package com.talvatia.solutionist.artistry.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.utils.JpegUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DataFormatsTest {

	@Test
	public void skinDiagnosisJsonHoldsMeasuredItems() throws Exception {
		SkinDiagnosisInfo info = new SkinDiagnosisInfo(RuntimeEnvironment.getApplication(), 1, 2, 0L, 50, 0, 0, 30, 0, 0, 0, 0, 40,
				"u.jpg", "t.jpg", null, null, null, null, "s.jpg", "u_d.jpg", "t_d.jpg", null, null, null, null, "s_d.jpg");
		// Four items: Hydration, Sebum_U, one carrying t_d.jpg as Result_Ext, then Sensitivity;
		// Sebum_U stays although its result is 0, so a zero value alone does not drop an item.
		JSONArray items = new JSONArray(info.toJSonString());
		assertEquals(4, items.length());
		assertEquals("Hydration", items.getJSONObject(0).getString("Name"));
		assertEquals("Sebum_U", items.getJSONObject(1).getString("Name"));
		assertEquals(0, items.getJSONObject(1).getInt("Result"));
		assertEquals("t_d.jpg", items.getJSONObject(2).getString("Result_Ext"));
		assertEquals("Sensitivity", items.getJSONObject(3).getString("Name"));
		assertEquals(40, items.getJSONObject(3).getInt("Result"));
	}

	@Test
	public void jpegDescriptionRoundTrips() throws Exception {
		File jpeg = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		new JpegUtil(jpeg).edit("customer 7");
		assertEquals("customer 7", new JpegUtil(jpeg).getDescription());
		// The edited file still decodes as the same 8 by 8 image.
		assertTrue(ImageIO.read(jpeg).getWidth() == 8);

		// a rewrite that fails (the file is no JPEG) leaves the file as it was
		File other = new File(Environment.getExternalStorageDirectory(), "photo.png");
		Files.write(other.toPath(), "not a jpeg".getBytes());
		new JpegUtil(other).edit("customer 7");
		assertEquals("not a jpeg", new String(Files.readAllBytes(other.toPath())));
		// The failed edit also leaves no file whose name starts with aram in the folder.
		assertEquals(0, other.getParentFile().list((dir, name) -> name.startsWith("aram")).length);
	}

	@Test
	public void productTables() {
		// HAIR2 has a mode at index 5; HAIR3 has only 4 modes, so index 5 gives null, and group 3
		// has no table at all.
		assertEquals("hairthickness", Define.ProductMode.toString(Define.ProductGroup.HAIR2, 5));
		assertNull(Define.ProductMode.toString(Define.ProductGroup.HAIR3, 5));
		assertEquals(4, Define.ProductMode.toArray(Define.ProductGroup.HAIR3).length);
		assertNull(Define.ProductMode.toArray(3));
		assertEquals("trouble", Define.ProductMode.Skin.toString(Define.ProductMode.Skin.ACNE));
		// getDiagFile places name_diag.jpg in the temp folder.
		assertTrue(Define.getDiagFile("pore").endsWith("temp/pore_diag.jpg"));
	}
}
