package com.sevenga.event;

/** Stand-in for the Sevenga SDK's payment event. */
public class PaymentEvent {
}
