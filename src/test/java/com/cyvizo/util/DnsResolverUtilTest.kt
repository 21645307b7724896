/*
 * Checks DnsResolverUtil.resolveHostToIP with IPv6 off for a resolvable name, a literal IPv4
 * address and a malformed name.
 */
package com.cyvizo.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DnsResolverUtilTest {
    @Test
    fun aValidHostResolvesAndAnInvalidOneGivesNothing() {
        assertEquals("127.0.0.1", DnsResolverUtil.resolveHostToIP("localhost", useIpv6 = false)?.first())
        // A literal address comes back unchanged as the only item of the list.
        assertEquals(listOf("10.0.0.7"), DnsResolverUtil.resolveHostToIP("10.0.0.7", useIpv6 = false))
        // A malformed name gives null, not an empty list.
        assertNull(DnsResolverUtil.resolveHostToIP("no host!", useIpv6 = false))
    }
}
