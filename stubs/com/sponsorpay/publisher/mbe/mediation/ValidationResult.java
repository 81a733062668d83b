// Stand-in for SponsorPay mbe's ValidationResult: whether a network has a video to play.
package com.sponsorpay.publisher.mbe.mediation;

public enum ValidationResult {
    SPTPNValidationSuccess, SPTPNValidationNetworkError, SPTPNValidationNoVideoAvailable, SPTPNValidationError
}
