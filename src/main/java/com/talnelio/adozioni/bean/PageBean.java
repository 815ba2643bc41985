package com.talnelio.adozioni.bean;

/**
 * Pagina informativa o generica: il portale la descrive con gli stessi campi di una notizia.
 */
public class PageBean extends NewsBean {
}
