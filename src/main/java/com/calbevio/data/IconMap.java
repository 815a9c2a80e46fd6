/*
 * Fixed lookup from category title strings to one-character strings, filled once in the
 * constructor; CatTable exposes a single shared instance as iconMap.
 */
package com.calbevio.data;

import java.util.Hashtable;

final class IconMap extends Hashtable {
	IconMap() {
		this.put("خدمات", "\ue601");
		this.put("استخدام و کاریابی", "\ue010");
		this.put("اجتماعی", "\ue00f");
		this.put("املاک", "\ue00e");
		this.put("وسایل نقلیه", "\ue00b");
		this.put("لوازم الکترونیکی", "\ue008");
		this.put("سرگرمی و فراغت", "\ue007");
		this.put("مربوط به خانه", "\ue017");
		this.put("وسایل شخصی", "\ue014");
		this.put("برای کسب و کار", "\ue016");
		this.put("x", "\ufffd");
	}
}
