/*
 * Drives the search panel on the home screen. One test opens the filter menu, switches its shared
 * list from areas to types, and picks "文化服务". It then searches with that type's id and title and
 * opens the first result. The other test checks that the menu toggles closed and that typed text
 * alone searches without an id. The helper results() starts the result activity and waits for its
 * list.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class SearchTest extends ServiceTest {

	private static ListView results(Intent search) {
		Activity result = start(SelectRelusetActivity.class, search);
		ListView found = result.findViewById(R.id.select_list);
		waitUntil(() -> found.getAdapter() != null);
		return found;
	}

	@Test
	public void aPickedTypeFindsItsProjectsAndOpensOne() {
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.ll_select).performClick();
		// The first click opens the menu; a second click closes it again, as the other test
		// checks.
		home.findViewById(R.id.iv_select_left).performClick();
		View menu = home.findViewById(R.id.ll_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		ListView list = home.findViewById(R.id.listview);
		home.findViewById(R.id.tv_address).performClick();
		// One list serves both areas and types, so after tv_type the test waits on the first row's
		// text rather than on the adapter.
		waitUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		assertEquals("涪城区", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
		home.findViewById(R.id.tv_type).performClick();
		waitUntil(() -> "文化服务".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_name)));
		// Position 0 with id 0 stands for a tap on the first type, which copies its name into
		// et_input.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("文化服务", ((TextView) home.findViewById(R.id.et_input)).getText().toString());
		home.findViewById(R.id.iv_select).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		Intent search = next(home);
		assertEquals(SelectRelusetActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("11", search.getStringExtra("id"));
		assertEquals("文化服务", search.getStringExtra("title"));
		ListView found = results(search);
		assertEquals(2, found.getAdapter().getCount());
		View row = found.getAdapter().getView(0, null, found);
		assertEquals("江油李白纪念馆导览", text(row, R.id.tv_title));
		row.findViewById(R.id.ll_all).performClick();
		// The row's context is the result activity, whose started intent holds the detail.
		Intent detail = next((Activity) found.getContext());
		assertEquals(ProjectActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("105", detail.getStringExtra("id"));
		assertEquals("0", detail.getStringExtra("flag"));
	}

	@Test
	public void menuTogglesAndATypedTitleSearchesAlone() {
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.ll_select).performClick();
		home.findViewById(R.id.iv_select_left).performClick();
		home.findViewById(R.id.iv_select_left).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.ll_menu).getVisibility());
		((TextView) home.findViewById(R.id.et_input)).setText("环保");
		home.findViewById(R.id.iv_select).performClick();
		Intent search = next(home);
		// Typed text with no picked type sends no id, and the title "环保" alone matches one
		// project.
		assertNull(search.getStringExtra("id"));
		ListView found = results(search);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("涪江河岸环保清洁行动", text(found.getAdapter().getView(0, null, found), R.id.tv_title));
	}
}
