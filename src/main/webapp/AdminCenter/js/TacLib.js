/* The platform admin center's table library. The related-elements table (RelatedElementsElement) calls deleteRows and setRowStyles, which the console page has from checktable.js. */
