/*
 * Decodes the 10301 VIP response body: three tier arrays, two titles, three optional single
 * records, a rule array and trailing purchase data. Each optional record is preceded by an int; a
 * positive value makes the parser create the record through the ProtocolData singleton and read
 * its fields between recordBegin and recordEnd, otherwise nothing is read for it and the field is
 * left untouched. Every read follows the wire order, so a change here must match the server layout
 * exactly.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_10301;
import com.tormelin.netprotocol.ProtocolData.Response_10301_ChargeItem;
import com.tormelin.netprotocol.ProtocolData.Response_10301_UserVipInfo;
import com.tormelin.netprotocol.ProtocolData.Response_1030_Rule;
import com.tormelin.netprotocol.ProtocolData.VipBtn;
import com.tormelin.netprotocol.ProtocolData.VipUpSvip;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * VIP接口  协议号10301
 */
public class Response_10301_Parser extends ResponseParser<Response_10301>{

	@Override
	public void parseResponse(NetReader reader ,Response_10301 object) {
		
		//VIP档位
		object.items = ProtocolParserFactory.createArrayParser(Response_10301_ChargeItem.class).parse(reader);
		//SVIP标题
		object.svipTitle = reader.readString();
		//VIP标题  
		object.vipTitle = reader.readString();
		//VIP档位
		object.vipItems = ProtocolParserFactory.createArrayParser(Response_10301_ChargeItem.class).parse(reader);
		
		//升级SVIP档位
		object.upVipItems = ProtocolParserFactory.createArrayParser(Response_10301_ChargeItem.class).parse(reader);
		
		//VIP升级到SVIP用户信息  VipUpSvip 1条记录  
		int vipTmp = reader.readInt();
		// Only one record is read for any positive count: 1 reads the six fields below, while 0 or
		// a negative value skips straight to the user-info count.
		if(vipTmp>0){
			VipUpSvip vipUp = ProtocolData.getInstance().new VipUpSvip();
			object.vipUpSvipInfo = vipUp;
			// Opened here and closed after the last field, the same bracket used around each
			// nested record in these parsers.
			reader.recordBegin();
			//VIP升级到SVIP月费
			vipUp.vipUpMonth = reader.readInt();
			//VIP到期时间
			vipUp.vipEndTime = reader.readString();
			//SVIP到期时间
			vipUp.svipEndTime = reader.readString();
			//VIP剩余天数
			vipUp.vipEndDay = reader.readInt();
			//SVIP剩余天数
			vipUp.svipEndDay = reader.readInt();
			//SVIP页面链接
			vipUp.svipWebUrl = reader.readString();
			reader.recordEnd();
		}
		//VIP用户信息
		int vipInfo = reader.readInt();
		if(vipInfo>0){
			Response_10301_UserVipInfo vipUserInfo = ProtocolData.getInstance().new Response_10301_UserVipInfo();
			object.userVipInfo = vipUserInfo;
			reader.recordBegin();
			//用户昵称
			vipUserInfo.nick = reader.readString();
			//用户头像
			vipUserInfo.headImg = reader.readString();
			//是否是VIP或SVIP用户
			vipUserInfo.isVipOrSvip = reader.readBool()==1;
			//VIP到期时间
			vipUserInfo.vipEndDate = reader.readString();
			//SVIP到期时间
			vipUserInfo.svipEndDate = reader.readString();
			//非VIP时，点击头像跳转链接
			vipUserInfo.toVipUrl = reader.readString();
			//非VIP时，头像下方提示
			vipUserInfo.noVipRemark = reader.readString();
			//	头像框新增
			vipUserInfo.headFrameUrl= reader.readString();
			reader.recordEnd();
		}
		//VIP规则
		object.Rules = ProtocolParserFactory.createArrayParser(Response_1030_Rule.class).parse(reader);
		//按钮范例列表  vipBtn 数组ID记录，记录为1
		int vipBtn = reader.readInt();
		if(vipBtn>0){
			VipBtn temp = ProtocolData.getInstance().new VipBtn();
			object.vipBtn = temp;
			reader.recordBegin();
			//VIP按钮是否是点击状态
			temp.vipIsBuy = reader.readBool()==1;
			//SVIP按钮是否是点击状态
			temp.svipIsBuy = reader.readBool()==1;
			//升级到SVIP按钮是否是点击状态
			temp.upSvipIsBuy = reader.readBool()==1;
			reader.recordEnd();
		}
		//上次购买投币Token
		object.lastBuyToken = reader.readString();
		//上次购买道具Iid
		object.lastBuyItemId = reader.readString();
		//vip升级模式
		object.vipUpgradeMode = reader.readInt();


		
	}
}
