package com.vivo.intentionkit.skill

/**
 * Supplies the skills of a skill app; the providers are collected in a [ClassRegistry].
 */
interface SkillMapProvider
