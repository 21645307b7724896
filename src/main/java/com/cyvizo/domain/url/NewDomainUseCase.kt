/*
 * Declares NewDomainUseCase as a class with no members or behavior.
 */
package com.cyvizo.domain.url

class NewDomainUseCase
