/*
 * Checks that the int constants in R's nested classes and in AppResources' Strings, Drawables,
 * Layouts and Ids classes equal the ids the resource system gives for the same names. R's nested
 * class names are used directly as the resource type, while AppResources' class names are mapped
 * to types through kinds. Fields with no resource of that name are skipped rather than failed, so
 * the final count above 300 makes sure the check actually matched something.
 */
package com.melsara.whatcountryisthis.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.project.arkenstone.AppResources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** The hand-kept ids of R and AppResources are those the resource build gives. */
	@Test
	public void handKeptIdsMatchTheBuiltResources() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			found += check(context, type, type.getSimpleName());
		}
		String[][] kinds = {{"Strings", "string"}, {"Drawables", "drawable"}, {"Layouts", "layout"}, {"Ids", "id"}};
		for (Class<?> type : AppResources.class.getClasses()) {
			for (String[] kind : kinds) {
				if (type.getSimpleName().equals(kind[0])) {
					found += check(context, type, kind[1]);
				}
			}
		}
		assertTrue(found > 300);
	}

	private int check(Context context, Class<?> type, String resourceType) throws IllegalAccessException {
		int found = 0;
		for (Field field : type.getFields()) {
			int id = context.getResources().getIdentifier(field.getName(), resourceType, context.getPackageName());
			if (id == 0 && resourceType.equals("style")) {
				// styles named with dots, as Theme.PageIndicatorDefaults
				id = context.getResources().getIdentifier(field.getName().replace('_', '.'), resourceType, context.getPackageName());
			}
			if (id != 0) {
				// field.getInt(null) reads the static value; the message names the type and field
				// that differ.
				assertEquals(resourceType + "/" + field.getName(), field.getInt(null), id);
				found++;
			}
		}
		return found;
	}
}
