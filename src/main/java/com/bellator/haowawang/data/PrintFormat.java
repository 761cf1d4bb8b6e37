package com.bellator.haowawang.data;

/**
 * Arrays are public and mutable. Writing into one changes every later use, and final on
 * byteCommands fixes only the outer reference.
 */
public class PrintFormat {
	/**
	 * cut 表示切纸 一般是1动作 进纸 2.切纸（最后）
	 */
	public static byte[] msg_cut = {0X0A,0X0A,0X0A,0X0A,0X0A,0X1D,0X56,0X00};// 换行切纸
	/**
	 * Holds the same bytes as paper below.
	 */
	public static byte[] msg_cut1 = {0X10,0X04,0X04};// 实时查询纸张状态
	public static byte[] Font_Small = {0X1D, 0X21, 0X00};// 字体大小--小(默认)
	public static byte[] Font_Big = {0X1D, 0X21, 0X11};// 字体大小--大
	public static byte[] Font_Width = {0X1D, 0X21, 0X10};// 字体大小--宽
	public static byte[] Font_Height = {0X1D, 0X21, 0X01};// 字体大小--高
	public static byte[] Bold = {0X1B, 0X45,0X01};// 字体加粗
	public static byte[] unBold = {0X1B, 0X45, 0X00};// 字体取消加粗(默认)
	public static byte[] center = { 0X1B, 0X61, 0X01};// 居中
	public static byte[] left = {0X1B, 0X61, 0X00};// 左对齐（默认）
	public static byte[] right = {0X1B, 0X61, 0X02};// 右对其

	public static byte[] Density = { 0X1B, 0X4D, 0x00 };// 打印密度（默认）
	public static byte[] ZDensity = { 0X1B, 0X4D, 0X01 };// 打印密度（较深）
	public static byte[] Buzzer = { 0X1B, 0X43, 0X02,0X05,0X03};// 蜂鸣器


	public static byte[] paper = { 0x10, 0x04, 0x04};// 实时查询纸张状态



	/**
	 * Callers pick a row by index, so inserting or reordering rows shifts every later index.
	 */
	public static final byte[][] byteCommands = {
		{ 0x1b, 0x40},// 复位打印机
		{ 0x1b, 0x4d, 0x00},// 标准ASCII字体
		{ 0x1b, 0x4d, 0x01},// 压缩ASCII字体
		{ 0x1d, 0x21, 0x00},// 字体不放大
		{ 0x1d, 0x21, 0x02},// 高度放大
		{ 0x1d, 0x21, 0x11},// 宽高加倍
		{ 0x1b, 0x45, 0x00},// 取消加粗模式
		{ 0x1b, 0x45, 0x01},// 选择加粗模式
		{ 0x1b, 0x7b, 0x00},// 取消倒置打印
		{ 0x1b, 0x7b, 0x01},// 选择倒置打印
		{ 0x1d, 0x42, 0x00},// 取消黑白反显
		{ 0x1d, 0x42, 0x01},// 选择黑白反显
		{ 0x1b, 0x56, 0x00},// 取消顺时针旋转90°
		{ 0x1b, 0x56, 0x01},// 选择顺时针旋转90°
		{ 0x1B, 0x61, 0x30},// 左对齐
		{ 0x1B, 0x61, 0x31},// 中对齐
		{ 0x1B, 0x61, 0x32},// 右对齐
	};
}
