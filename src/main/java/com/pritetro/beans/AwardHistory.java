package com.pritetro.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史中奖
 *
 */
public class AwardHistory {

	//*** 历史中奖记录
	public List<String> list=new ArrayList<String>();
	
}
