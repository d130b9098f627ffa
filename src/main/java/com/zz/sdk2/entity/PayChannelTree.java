/*
 * Groups channels whose PayType has a parent into one entry per parent, so a list can show the
 * group and let the user pick one member. genList builds the mixed list of trees and plain
 * channels, and sel records the pick. After that, getType and getPayChannel answer for the
 * selected child instead of the group.
 */
package com.zz.sdk2.entity;

import java.util.ArrayList;
import java.util.List;

public class PayChannelTree extends PayChannel {
	private List<PayChannel> children;

	private PayChannel child;

	private int sel;

	public PayChannelTree(PayChannel child) {
		super();
		// The tree takes the parent type of its first child, which genList only calls with a child
		// whose parent is non-null.
		this.type = child.type.getParent();
		this.children = new ArrayList<PayChannel>(1);
		this.children.add(child);
		this.sel = -1;
	}

	public List<PayChannel> getChildren() {
		return children;
	}

	/**
	 * @return the children's names
	 */
	public CharSequence[] getChildrenTitle() {
		int m = children.size();
		String[] titles = new String[m];
		for (int i = 0; i < m; i++) {
			PayChannel p = children.get(i);
			titles[i] = p.getChannelName();
		}
		return titles;
	}

	/**
	 * @param child
	 */
	private void add(PayChannel child) {
		this.children.add(child);
	}

	/**
	 * An out-of-range pos clears the selection but is still stored, and getSelPos reports it as
	 * -1.
	 */
	public void sel(int pos) {
		if (pos >= 0 && pos < this.children.size()) {
			this.child = this.children.get(pos);
		} else {
			this.child = null;
		}
		this.sel = pos;
	}

	public int getSelPos() {
		return (this.sel >= 0 && this.sel < this.children.size()) ? this.sel : -1;
	}

	@Override
	public PayChannel getPayChannel() {
		return this.child == null ? null : this.child.getPayChannel();
	}

	@Override
	public PayType getType() {
		return this.child == null ? this.type : this.child.getType();
	}

	/**
	 * Example: [GASH_PLUS_TW, GOOGLE_PLAY, GASH_PLUS_HK] yields [tree(GASH_PLUS: TW, HK),
	 * GOOGLE_PLAY]. A tree sits where its first member appeared, and channels whose isValid() is
	 * false are dropped.
	 */
	public static List<PayChannel> genList(PayChannel[] nodes) {
		List<PayChannel> list = new ArrayList<PayChannel>();
		if (nodes != null) {
			List<PayChannelTree> parents = new ArrayList<PayChannelTree>();
			PayChannelTree pc;
			for (PayChannel p : nodes) {
				if (p.isValid()) {
					PayType t = p.type.getParent();
					if (t != null) {
						pc = null;
						// 找到 pc
						for (PayChannelTree pp : parents) {
							// Enum constants are singletons, so comparing by identity finds the
							// existing group.
							if (pp.type == t) {
								pc = pp;
								break;
							}
						}
						if (pc == null) {
							// 创建并加入
							pc = new PayChannelTree(p);
							parents.add(pc);
							list.add(pc);
						} else {
							// 加入
							pc.add(p);
						}
					} else {
						list.add(p);
					}

				}
			}
		}
		return list;
	}
}
