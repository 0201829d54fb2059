package app.rental.model

/**
 * A pending PROMPT_TERMS_OF_SERVICE task: the user must accept the terms.
 */
class TermsOfServiceEvent
