// Stand-in for the carrier-billing SDK's DCBPrice: the price a host passes to a new payment (extra "price_key").
package ru.belvaren.dcblibrary

import java.io.Serializable

class DCBPrice : Serializable
