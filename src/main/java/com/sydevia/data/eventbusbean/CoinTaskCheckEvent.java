package com.sydevia.data.eventbusbean;

/** Posted when a coin task was reported, so that the coin pages check the tasks again. */
public class CoinTaskCheckEvent {
}
