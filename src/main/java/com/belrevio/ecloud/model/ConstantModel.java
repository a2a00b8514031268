/*
 * Builds, once at class load, a two-way table between face drawables and their text names. Each
 * drawable array is paired index by index with a name array, the static block fills
 * face_name_mapping from those pairs and then inverts it into name_face_mapping, so a picked
 * drawable can be turned into its name and a parsed name back into its drawable. isChinese is a
 * separate helper that tests only the first character of a string.
 */
package com.belrevio.ecloud.model;

import com.belrevio.ecloud.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天表情表. A face is written into a message as "[/name]"; the two mappings turn a drawable into
 * its name and back. The common faces are named in Chinese, the second set "n_" plus its drawable
 * suffix.
 */
public final class ConstantModel {

	/**
	 * Order matters: entry i is named by common_face_names[i], so adding, removing or reordering a
	 * drawable here needs the same change there.
	 */
	public static final int[] common_face_array = {
			R.drawable.face_01weixiao, R.drawable.face_02piezui, R.drawable.face_03se,
			R.drawable.face_04fadai, R.drawable.face_05deyi, R.drawable.face_06liulei,
			R.drawable.face_07haixiu, R.drawable.face_08bizui, R.drawable.face_09shui,
			R.drawable.face_10daku, R.drawable.face_11ganga, R.drawable.face_12fanu,
			R.drawable.face_13tiaopi, R.drawable.face_14ciya, R.drawable.face_15jingya,
			R.drawable.face_16nanguo, R.drawable.face_17ku, R.drawable.face_18jiong,
			R.drawable.face_19zhuakuang, R.drawable.face_20tu, R.drawable.face_21touxiao,
			R.drawable.face_22yukuai, R.drawable.face_23baiyan, R.drawable.face_24aoman,
			R.drawable.face_25jie, R.drawable.face_26kun, R.drawable.face_27jingkong,
			R.drawable.face_28liuhan, R.drawable.face_29hanxiao, R.drawable.face_30youxian,
			R.drawable.face_31fendou, R.drawable.face_32zhouma, R.drawable.face_33yiwen,
			R.drawable.face_34xu, R.drawable.face_35yun, R.drawable.face_36fengle, R.drawable.face_37shuai,
			R.drawable.face_38kulou, R.drawable.face_39qiaoda, R.drawable.face_40zaijian,
			R.drawable.face_41cahan, R.drawable.face_42koubi, R.drawable.face_43guzhang,
			R.drawable.face_44qiudale, R.drawable.face_45huaixiao, R.drawable.face_46zuohengheng,
			R.drawable.face_47youhengheng, R.drawable.face_48haqian, R.drawable.face_49bishi,
			R.drawable.face_50weiqu, R.drawable.face_51kuaiku, R.drawable.face_52yinxian,
			R.drawable.face_53qinqin, R.drawable.face_54he, R.drawable.face_55kelian,
			R.drawable.face_56caidao, R.drawable.face_57xigua, R.drawable.face_58pijiu,
			R.drawable.face_59lanqiu, R.drawable.face_60pingpang, R.drawable.face_61kafei,
			R.drawable.face_62fan, R.drawable.face_63zhutou, R.drawable.face_64meigui,
			R.drawable.face_65diaoxie, R.drawable.face_66zuichun, R.drawable.face_67aixin,
			R.drawable.face_68xinsui, R.drawable.face_69dangao, R.drawable.face_70shandian,
			R.drawable.face_71zhadan, R.drawable.face_72dao, R.drawable.face_73zuqiu,
			R.drawable.face_74piaochong, R.drawable.face_75bianbian, R.drawable.face_76yueliang,
			R.drawable.face_77taiyang, R.drawable.face_78liwu, R.drawable.face_79yongbao,
			R.drawable.face_80qiang, R.drawable.face_81ruo, R.drawable.face_82woshou,
			R.drawable.face_83shengli, R.drawable.face_84baoquan, R.drawable.face_85gouyin,
			R.drawable.face_86quantou, R.drawable.face_87chajin, R.drawable.face_88aini,
			R.drawable.face_89no, R.drawable.face_90ok, R.drawable.face_106jianxiao,
			R.drawable.face_107heiha, R.drawable.face_108wulian, R.drawable.face_109jizhi,
			R.drawable.face_110cha, R.drawable.face_111hongbao, R.drawable.face_112lazhu,
			R.drawable.face_113ye, R.drawable.face_114zhoumei };

	/**
	 * Paired by index with NIU_NAMES; the two arrays must keep the same length or the static block
	 * fails.
	 */
	public static final int[] niu_face_array = {
			R.drawable.n_face_cc, R.drawable.n_face_dbq, R.drawable.n_face_dnfz, R.drawable.n_face_ds,
			R.drawable.n_face_dshu, R.drawable.n_face_dy, R.drawable.n_face_fd, R.drawable.n_face_fdn,
			R.drawable.n_face_fn, R.drawable.n_face_girl, R.drawable.n_face_hx, R.drawable.n_face_hxiu,
			R.drawable.n_face_jy, R.drawable.n_face_kj, R.drawable.n_face_lei, R.drawable.n_face_lhai,
			R.drawable.n_face_nb, R.drawable.n_face_nguo, R.drawable.n_face_nlmm, R.drawable.n_face_no,
			R.drawable.n_face_ok, R.drawable.n_face_tq, R.drawable.n_face_tqiu, R.drawable.n_face_xhnf,
			R.drawable.n_face_xw, R.drawable.n_face_xx, R.drawable.n_face_yb, R.drawable.n_face_yw,
			R.drawable.n_face_zan, R.drawable.n_face_zk, R.drawable.n_face_zxr };

	/**
	 * Must be at least as long as common_face_array: the loop indexes this array by that array's
	 * length, so a shorter one throws ArrayIndexOutOfBoundsException during class loading and the
	 * class cannot be used.
	 */
	private static final String[] common_face_names = {
			"微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭", "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过",
			"酷", "囧", "抓狂", "吐", "偷笑", "愉快", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "悠闲", "奋斗", "咒骂",
			"疑问", "嘘", "晕", "疯了", "衰", "骷髅", "敲打", "再见", "擦汗", "抠鼻", "鼓掌", "糗大了", "坏笑", "左哼哼", "右哼哼", "哈欠",
			"鄙视", "委屈", "快哭了", "阴险", "亲亲", "吓", "可怜", "菜刀", "西瓜", "啤酒", "篮球", "乒乓", "咖啡", "饭", "猪头", "玫瑰",
			"凋谢", "嘴唇", "爱心", "心碎", "蛋糕", "闪电", "炸弹", "刀", "足球", "瓢虫", "便便", "月亮", "太阳", "礼物", "拥抱", "强",
			"弱", "握手", "胜利", "抱拳", "勾引", "拳头", "差劲", "爱你", "NO", "OK", "奸笑", "嘿哈", "捂脸", "机智", "茶", "红包",
			"蜡烛", "耶", "皱眉" };
	private static final String[] NIU_NAMES = {
			"cc", "dbq", "dnfz", "ds", "dshu", "dy", "fd", "fdn", "fn", "girl", "hx", "hxiu", "jy", "kj",
			"lei", "lhai", "nb", "nguo", "nlmm", "no", "ok", "tq", "tqiu", "xhnf", "xw", "xx", "yb", "yw",
			"zan", "zk", "zxr" };

	/**
	 * Keyed by drawable id; a repeated id in the arrays would keep only the later name.
	 */
	public static final HashMap<Integer, String> face_name_mapping = new HashMap<Integer, String>();
	/**
	 * Filled only by inverting face_name_mapping, so it holds one entry per distinct name.
	 */
	public static final HashMap<String, Integer> name_face_mapping = new HashMap<String, Integer>();

	static {
		// Static initializers run in textual order, so the arrays above are already filled when
		// this runs.
		for (int i = 0; i < common_face_array.length; i++) {
			face_name_mapping.put(common_face_array[i], common_face_names[i]);
		}
		for (int i = 0; i < niu_face_array.length; i++) {
			// The n_ prefix keeps these names apart from the common set: the entry "ok" becomes
			// "n_ok", which differs from the common "OK", so the inversion below loses neither.
			face_name_mapping.put(niu_face_array[i], "n_" + NIU_NAMES[i]);
		}
		// Inverted from the finished forward map rather than from the arrays, so both maps hold
		// the same pairs; HashMap iteration order is unspecified, but with distinct names it does
		// not change the result.
		for (Map.Entry<Integer, String> e : face_name_mapping.entrySet()) {
			name_face_mapping.put(e.getValue(), e.getKey());
		}
	}

	/** Whether the first character of str is a CJK ideograph. */
	public static boolean isChinese(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		// Only the first char is tested: "中a" gives true, "a中" false. A character outside the
		// Basic Multilingual Plane arrives as a surrogate char, which lies outside this range, so
		// it gives false.
		char c = str.charAt(0);
		return c >= 0x4E00 && c <= 0x9FBB;
	}

	/**
	 * Private so that the class, which holds only static data and helpers, is never instantiated.
	 */
	private ConstantModel() {
	}
}
