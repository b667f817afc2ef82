/*
 * Collects fixed strings for server requests: MethodURL holds relative endpoint paths (most end in
 * ".htm" and none starts with a slash), UrlParam holds page and service paths, and PostKey names
 * the keys under which request and result data are stored in maps. Fields marked static final with
 * a literal value are compile-time constants that the compiler copies into every class using them,
 * so editing one requires recompiling those classes. The fields in MethodURL that are not final
 * can be reassigned at runtime by any code. MethodCode declares no members.
 */
package com.solrovio.mbc.entity;

/**
 * 放一些固定的key
 */
public class MbsKeyUtil {
	/**
	 * Endpoint paths grouped by prefix: goods, coupons, comment, user, shopingcart,
	 * receiveaddress, order, giftBag, spiritRoom, localService and others. Several come in pairs
	 * where a suffix such as 2_1 or 2_2 marks a separate endpoint; both stay usable, so each
	 * caller picks one explicitly.
	 */
	public static final class MethodURL {
		// 推荐列表
		public static final String tuijian = "goodsAnalysis/getGoodsAnalysisList.htm";
		// 新增评论
		public static final String addCom = "comment/addComment.htm";
		// 优惠券详情
		public static final String couponDetail = "coupons/getCouponsDetail.htm";
		// 优惠券列表
		public static final String couponList = "coupons/getMyCouponsList.htm";
		/**
		 * 优惠券红点
		 */
		public static final String couponNum = "coupons/getUnclaimedCouponsCount.htm";
		// 优惠券领券列表
		public static final String couponReceive = "coupons/getUnclaimedCouponsList.htm";

		// 规格列表
		public static final String guige = "goods/getRelationList.htm";
		/**
		 * 秒杀首页
		 */
		public static final String indexMiao = "commonSpike/getCommonSpikeGoodsList.htm";

		// 购物车合并
		public static final String addCartMore = "shopingcart/addBatch.htm";
		// 再次购买
		public static final String againBuy = addCartMore;

		// 点赞
		public static final String zanOp = "comment/doPraise.htm";
		// 修改点赞状态
		public static final String cancleZan = "comment/changePraiseStatus.htm";
		/**
		 * 验证码登录
		 */
		public static final String codeLogin = "user/loginByVericode.htm";
		/**
		 * 用户标识登录
		 */
		public static final String userKeyLogin = "user/loginByUserKey.htm";
		// 礼包列表
		public static final String giftList = "giftBag/getList.htm";
		/** 获取实物礼包个数 */
		public static final String giftNum = "giftBag/unSignBags.htm";
		//修改推送编码
		public static final String pushCode = "user/updatePushCode.htm";
		/**
		 * 商品评论列表
		 */
		public static final String comList = "comment/getPageComments.htm";

		// 礼包详情
		public static final String giftDetail = "giftBag/detail.htm";
		// 签收礼包
		public static final String signGift = "giftBag/sign.htm";
		// 领取优惠券
		public static final String getCoupon = "coupons/addCoupons.htm";

		// 关注列表
		public static String focusList = "goods/getGoodsFocusList.htm";
		//扫描登录
		public static final String scanCode = "user/foundRtByScanQRCode.htm";
		// 活动商品列表
		public static String indexList = "commonactivity/getGoodsList.htm";
		// 活动商品详情
		public static String indexDetail = "commonactivity/getGoodsDetail.htm";
		// 活动列表
		public static String indexShow = "commonactivity/getList.htm";
		/**
		 * 提交礼包
		 */
		public static final String createGift = "giftBag/add.htm";
		/**
		 * 更新消息回执标记
		 */
		public static final String msgPush = "msg/updateMsgReceiptMark.htm";

		// 获取验证码
		public static String smsCode = "user/veriCode.htm";
		/** 忘记密码重设 */
		public static String resetPwd = "user/resetPwd.htm";
		/** 用户注册 */
		public static String registerUser="user/register.htm";
		/**修改密码 */
		public static String modifyPwd="user/modifyPwd.htm";
		/** 用户登录 */
		public static String login="user/doLogin.htm";
		/**
		 * 创建二维码
		 */
		public static String createQrCode="user/createQrCode.htm";
		/** 用户完善信息 */
		public static String complete="user/complete.htm";
		/**
		 * The goods type list without a version suffix.
		 */
		public static String goodsTypeList="goods/getGoodsTypeList.htm";
		/**
		 * The 2_2 variant of goodsTypeList; it is a different path, not an alias.
		 */
		public static String goodsTypeList2="goods/getGoodsTypeList2_2.htm";
		/**
		 * The public service list under findService.
		 */
		public static String serviceList="findService/getPublicServiceList.htm";
		/**
		 * The 2_1 variant of serviceList.
		 */
		public static String serviceList2="findService/getPublicServiceList2_1.htm";
		/**
		 * The list under goods/selfList.
		 */
		public static String goodList="goods/selfList.htm";
		/**
		 * Shares the goods prefix with goodList but points to selfList2_2.
		 */
		public static String pinProList="goods/selfList2_2.htm";
		/**
		 * Goods detail; focus and cancleFocus below form the add and cancel pair for the same
		 * goods.
		 */
		public static String goodDetail="goods/getDetail.htm";
		/**
		 * Adds a goods focus entry, undone by cancleFocus.
		 */
		public static String focus="goods/addGoodsFocus.htm";
		/**
		 * Reverses the call made through focus.
		 */
		public static String cancleFocus="goods/cancelGoodsFocus.htm";

		/**
		 * Address endpoints: list, set default, delete, update and add, all under receiveaddress.
		 */
		public static String addressList="receiveaddress/getList.htm";
		/**
		 * Marks one address as the default.
		 */
		public static String setDefault="receiveaddress/setDefault.htm";
		/**
		 * Removes an address.
		 */
		public static String deleteAddress="receiveaddress/delete.htm";
		/**
		 * Changes an existing address.
		 */
		public static String updateAddress="receiveaddress/update.htm";
		/**
		 * Creates a new address.
		 */
		public static String addAddress="receiveaddress/add.htm";
		/**城市地区列表接口*/
		public static String addressZone="zone/getList.htm";
		/**加入购物车 */
		public static String addCart="shopingcart/add.htm";
		//减少购物车
		public static String reduceCart="shopingcart/reduce.htm";
		//购物车的同步
		public static String synCart="shopingcart/syn.htm";
		//获取购物车商品列表
		public static String cartList="shopingcart/getList.htm";
		//购物车商品修改
		public static String updateCart="shopingcart/update.htm";
		/**
		 * Removes entries from the cart.
		 */
		public static String deleteCart="shopingcart/delete.htm";
		/**
		 * Cart list for the not-logged-in state, separate from cartList.
		 */
		public static String localCart="shopingcart/getUnLoginList.htm";
		//签到
		public static String sign="grade/sign.htm";
		/**
		 * 签到列表
		 */
		public static String signList="grade/gradeDetail.htm";
		//发现列表
		public static String findList="findService/getList.htm";
		//下单过程中获取商品获取接口
		public static String orderParams="order/orderParams.htm";
		//订单提交接口
		public static String submitOrder="order/submit.htm";
		//订单提交接口2.1
		public static final String netPay="order/submit2_1.htm";
		//活动列表2.1
		public static String indexShow2="commonactivity/getList2_1.htm";
		//推荐会员列表
		public static String jFriends="user/getMemberRefList.htm";
		/**
		 * A different endpoint from jFriends (getMemberRefInfoList, not getMemberRefList).
		 */
		public static String jFriends2="user/getMemberRefInfoList.htm";
		//广告列表
		public static String advertList="advert/getList.htm";
		//获取广告位商品列表
		public static String adverGoodsList="advert/getGoodsList.htm";
		//广告位商品详情
		public static String advertGoodsDetail="advert/getGoodsDetail.htm";
		//订单列表
		public static String orderList="order/getList.htm";
		//订单详情
		public static String orderDetail="order/getDetail.htm";
		/**
		 * 获取订单物流轨迹
		 */
		public static String orderTrack="order/getTrack.htm";
		//商家接单接口
		public static String memberDeal="order/memberDeal.htm";
		public static String loveList="";
		//会员等级
		public static String gradeInfo="grade/getGrade.htm";

		//用户区代码获取
		public static String zoneList="zone/checkZoneList1.htm";
		//获取区域编码
		public static String cityCode="zone/getZoneCode.htm";
		//版本更新
		public static String updateApp="app/updateApp.htm";

		//用户头像上传
		public static String headImage="user/uploadHead.htm";
		/** 周边店铺查询 */
		public static String shopList="localService/getShopListBySort.htm";
		//周边店铺分类接口
		public static String sortList="localService/getSortList.htm";
		/** 店铺筛选条件 */
		public static String sortList2="localService/getConditionList2_1.htm";
		//店铺商品列表
		public static String shopGoodsList="localService/getGoodsListByShopId.htm";
		//系统参数
		public static String sysParams="dict/getAppLoaderParams.htm";
		//搜索列表
		public static String searchList="dict/getDetailList.htm";

		//送出礼品
		public static final String sendGift="giftBag/send.htm";
		//分享列表
		public static final String shareList="shareHref/getList.htm";
		/**
		 * spiritRoom goods lookup by unit id; zoneJkList does the same by zone code.
		 */
		public static final String unitJkList="spiritRoom/getGoodsListByUnitId.htm";
		/**
		 * Zone-code counterpart of unitJkList.
		 */
		public static final String zoneJkList="spiritRoom/getGoodsListByZoneCode.htm";
		/**
		 * Lives under giftBag, not spiritRoom, although named with the Jk group.
		 */
		public static final String zoneJkName="giftBag/getZoneList.htm";

		/**
		 * Verification code endpoint under spiritRoom, separate from the user smsCode endpoint.
		 */
		public static final String jiukuCode="spiritRoom/veriCode.htm";
		//通过旧密码修改身份码密码
		public static final String modifyJkPw="spiritRoom/updatePassWord.htm";
		//身份码密码重设
		public static final String jiukuReset="spiritRoom/resetPwd.htm";
		/**
		 * spiritRoom add.
		 */
		public static final String jiukuPw="spiritRoom/add.htm";
		/**
		 * spiritRoom valid goods list.
		 */
		public static final String jiukuList="spiritRoom/getValidGoodsList.htm";
		/**
		 * spiritRoom goods unit list.
		 */
		public static final String allJkList="spiritRoom/getGoodsUnitList.htm";

		//服务商店列表
		public static final String localService="localService/getLifeShopList2_1.htm";
		//服务商品列表
		public static final String shopProList="localService/getLifeShopGoodsList2_1.htm";
	}

	/**
	 * An inner class without static, yet its fields are constant variables, so they are read as
	 * MbsKeyUtil.UrlParam.dzp with no instance. dzp ends with "?paraJson=", so the caller appends
	 * the parameter value directly after it.
	 */
	public class UrlParam{
		// 抽奖页地址
		public static final String dzp="wechatactivity/init.htm?paraJson=";
		//定房地址
		public static final String dingfang="roomlog/addLog.htm";
		//代驾
		public static final String daijia="third/agentDriver.htm";
	}

	/**
	 * 存储Map对象时 需要的key
	 */
	public class PostKey {
		// 存储JSON数据时的key
		public static final String JSON_DATA = "JSON_DATA";

		/**
		 * A second JSON slot, so two JSON payloads can sit in one map without overwriting each
		 * other.
		 */
		public static final String JSON_DATA2 = "JSON_DATA2";
		// 存储列表数据时的key
		public static final String LIST_DATA = "LIST_DATA";
		// 存储POST请求信息的key
		public static final String POST_DATA = "POST_DATA";
		// 存储OBJECT请求信息的key
		public static final String OBJECT_DATA = "OBJECT_DATA";

		/**
		 * These three values are camelCase, unlike the upper-case keys above; match them exactly
		 * wherever they are looked up.
		 */
		public static final String RESULT_FLAG = "resultFlag";

		/**
		 * Key for the result message, alongside resultFlag and resultData.
		 */
		public static final String RESULT_MSG = "resultMsg";

		/**
		 * Key for the result payload.
		 */
		public static final String RESULT_DATA = "resultData";

	}

	public class MethodCode {
	}

}
