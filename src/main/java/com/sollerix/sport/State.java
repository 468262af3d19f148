/*
 * Holds only byte constants, grouped in nested classes by name, with no logic. Values are distinct
 * within each group but repeat across groups, so a byte alone does not say which group it belongs
 * to. The UartCmd values sit in a separate range from all the other groups.
 */
package com.sollerix.sport;

public class State {
	
	/**
	 * Codes 0x00 to 0x04, declared in ascending order.
	 */
	public static class SysData {
		public static final byte DATA_SPORT = 0x00;
		public static final byte DATA_INFO = 0x01;
		public static final byte DATA_SPEED = 0x02;
		public static final byte DATA_INCLINE = 0x03;
		public static final byte DATA_CACHECACHE = 0x04;
	}
	
	public static class SysInfo {
		public static final byte INFO_MODEL = 0x00;
		public static final byte INFO_DATE = 0x01;
		public static final byte INFO_SPEED = 0x02;
		public static final byte INFO_INCLINE = 0x03;
		public static final byte INFO_TOTAL = 0x04;
	}
	
	/**
	 * Here the declaration order differs from the value order: STATUS_END is 0x00 and
	 * STATUS_NORMAL is 0x01.
	 */
	public static class SysStatus {
		public static final byte STATUS_NORMAL = 0x01;
		public static final byte STATUS_END = 0x00;
		public static final byte STATUS_START = 0x02;
		public static final byte STATUS_RUNNING = 0x03;
		public static final byte STATUS_STOP = 0x04;
		public static final byte STATUS_ERROR = 0x05;
		public static final byte STATUS_SAFETY = 0x06;
		public static final byte STATUS_STUDY = 0x07;
	}
	
	public static class SysControl {
		public static final byte CONTROL_USER = 0x00;
		public static final byte CONTROL_START = 0x01;
		public static final byte CONTROL_RUN = 0x02;
		public static final byte CONTROL_STOP = 0x03;
		public static final byte CONTROL_SPEED = 0x04;
		public static final byte CONTROL_INCLINE = 0x05;
	}
	
	public static class StartWay{
		public static final byte SYS_MODE_NORMAL = 0x00;
		public static final byte SYS_MODE_TIMER = 0x01;
		public static final byte SYS_MODE_DISTANCE = 0x02;
		public static final byte SYS_MODE_CALORIE = 0x03;
		public static final byte SYS_MODE_STEPS = 0x04;
		public static final byte SYS_MODE_PROGRAMS = 0x05;
		public static final byte SYS_MODE_MATCH = 0x06;
	}
		
	/**
	 * Values 0x50 to 0x54, none of which overlaps the 0x00 to 0x07 range of the other groups.
	 */
	public static class UartCmd {
		public static final byte SYS_DATA = 0x52;
		public static final byte SYS_INFO = 0x50;
		public static final byte SYS_STATUS = 0x51;
		public static final byte SYS_CONTROL = 0x53;
		public static final byte SYS_KEY = 0x54;
	}
	
}
